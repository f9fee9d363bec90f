/*
 * Invoking it calls the activity's onSettingCancel, the same as SettingCancelRef, but it holds the
 * activity privately.
 */
package com.dalrarix.main.ui.activity

class SettingCancelRef2(private val activity: MetaPptActivity) : () -> Unit {
    private fun callSettingCancel() {
        activity.onSettingCancel()
    }

    override fun invoke() {
        callSettingCancel()
    }
}
