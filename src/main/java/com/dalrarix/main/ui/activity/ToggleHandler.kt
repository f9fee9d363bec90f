/*
 * Passes a switch's open or closed state, given as a function call, to the activity's
 * onSwitchChanged.
 */
package com.dalrarix.main.ui.activity

internal class ToggleHandler(private val activity: com.dalrarix.main.ui.activity.MetaPptActivity) :
    (Boolean) -> Unit {
    fun applyToggle(isOpen: Boolean) {
        activity.onSwitchChanged(isOpen)
    }

    override fun invoke(isOpen: Boolean) {
        applyToggle(isOpen)
    }

}
