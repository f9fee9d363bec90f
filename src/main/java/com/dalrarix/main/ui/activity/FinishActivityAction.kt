/*
 * Closes the activity hosting the MindAndMarkFragment, and does nothing when the fragment is not
 * attached to one.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.fragment.MindAndMarkFragment

internal class FinishActivityAction(
    private val fragment: MindAndMarkFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.activity?.finish()
    }
}
