/*
 * Wraps the activity's onSettingCancel as a no-argument function value, and forwards each call to
 * it.
 */
package com.dalrarix.main.ui.activity

class SettingCancelReference(private val activity: MetaPptActivity) : () -> Unit {
    override fun invoke() {
        activity.onSettingCancel()
    }
}
