/*
 * Switch-change callback that starts SwitchChangeCoroutine through launchTask on the activity's
 * lifecycleScope, because invoke itself cannot suspend.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import coroutine.launchTask

class SwitchChangeHandler(private val activity: TopicInfoActivity) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        activity.lifecycleScope.launchTask {
            SwitchChangeCoroutine(value, activity).execute()
        }
    }
}
