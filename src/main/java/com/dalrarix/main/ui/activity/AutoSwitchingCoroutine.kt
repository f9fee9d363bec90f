/*
 * Rotates the loading label through hint strings every five seconds, starting over until the scope
 * is cancelled.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runAutoSwitching(activity: VoiceAnswerActivity, type: Int) {
    while (isActive) {
        // Type 0 uses recording hints and any other value uses interview hints; the list is
        // re-read at the start of each round.
        val texts = if (type == 0) activity.recordingHints else activity.interviewHints
        for (text in texts) {
            activity.mBinding.tvLoadingText.text = text
            delay(5000)
        }
    }
}
