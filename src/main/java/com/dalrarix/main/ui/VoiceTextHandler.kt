/*
 * Sends partial voice results on to the view model. A result flagged as an edit first switches the
 * activity to fragment 0, and then a coroutine emits it through emitVoiceText.
 */
package com.dalrarix.main.ui

import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineLauncher

/**
 * Handles voice recognition text results.
 */
internal class VoiceTextHandler(
    private val activity: MainNewActivity
) : (Boolean, Boolean, String) -> Unit {

    fun handleVoiceText(isEnd: Boolean, type: Boolean, result: String) {
        // Final or empty results are dropped. For example, (false, true, "hi") switches to
        // fragment 0 and emits (true, "hi"), while (true, true, "hi") does nothing.
        if (!isEnd && result.isNotEmpty()) {
            if (type) {
                activity.switchFragment(0)
            }
            CoroutineLauncher.launch(activity.lifecycleScope) {
                emitVoiceText(activity, isEdit = type, result = result)
            }
        }
    }

    override fun invoke(isEnd: Boolean, type: Boolean, result: String) {
        handleVoiceText(isEnd, type, result)
    }
}
