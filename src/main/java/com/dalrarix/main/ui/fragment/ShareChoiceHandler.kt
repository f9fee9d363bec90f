/*
 * Selection callback that passes the chosen button index, the shareAll flag and the activity it
 * was built with to the fragment's image renderer.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity

class ShareChoiceHandler(
    private val fragment: SearchInfoFragment,
    private val act: FragmentActivity,
    private val shareAll: Boolean
) : Function1<Int, Unit> {

    override fun invoke(whichButton: Int) {
        fragment.renderImg(shareAll, whichButton, act)
    }
}
