/*
 * Invoking it calls the activity's showPptPlayerBarIfNeeded, so it works as a () -> Unit callback.
 */
package com.dalrarix.main.ui

internal class PptPlayerBarFunction(
    private val activity: MainNewActivity
) : () -> Unit {

    fun onPptPlayerBarRequested() {
        activity.showPptPlayerBarIfNeeded()
    }

    override fun invoke() { onPptPlayerBarRequested() }
}
