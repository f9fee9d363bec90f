package com.dalrarix.main.ui.activity

/**
 * Callback that cancels the activity's setting flow, same as SettingCancelRef2.
 */
class SettingCancelRef(
    private val activity: MetaPptActivity
) : Function0<Unit> {
    override operator fun invoke() {
        activity.onSettingCancel()
    }
}
