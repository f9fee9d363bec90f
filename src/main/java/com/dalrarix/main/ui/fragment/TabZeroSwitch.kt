/*
 * Click handler that asks the fragment to refresh with index 0, ignoring the clicked view.
 */
package com.dalrarix.main.ui.fragment

import android.view.View

class TabZeroSwitch(private val fragment: SearchInfoFragment) : Function1<View, Unit> {
    override fun invoke(view: View) = switchToTabZero(view)

    fun switchToTabZero(it: View) {
        fragment.onRefreshRequested(0)
    }
}
