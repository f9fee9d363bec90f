package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** The loading hints while a summary (type 0) or an interview report is written: each shows 5 s, round and round. */
class AutoSwitchHintsTask(
    private val type: Int,
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val hints = if (type == 0) activity.recordingHints else activity.interviewHints
        while (scope.isActive) {
            for (hint in hints) {
                activity.mBinding.tvLoadingText.text = hint
                delay(5000)
            }
        }
    }
}
