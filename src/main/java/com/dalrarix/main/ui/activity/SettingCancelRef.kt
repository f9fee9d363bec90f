/*
 * Function object whose every invoke forwards to the activity's onSettingCancel.
 */
package com.dalrarix.main.ui.activity

class  SettingCancelRef(val activity: MetaPptActivity) :() -> Unit{
    private fun callSettingCancel() {
        activity.onSettingCancel()
    }

    override fun invoke() {
        callSettingCancel()
    }
}
