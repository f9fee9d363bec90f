/*
 * Click handler that asks the fragment to refresh with index 1, ignoring the clicked view.
 */
package com.dalrarix.main.ui.fragment

import android.view.View

class TabOneSwitch(private val fragment: SearchInfoFragment) : Function1<View, Unit> {
    override fun invoke(view: View) = switchToTabOne(view)

    fun switchToTabOne(it: View) {
        fragment.onRefreshRequested(1)
    }
}
