/*
 * Every 5 seconds, checks whether a recording has gone more than a minute since lastTickTime and
 * shows a toast; lastSilenceTime rate-limits it.
 */
package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import toast.ToastUtils

/** While recording, a minute without any speech heard is pointed out (at most once a minute). */
class StartupWatchTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(5_000)
            val now = System.currentTimeMillis()
            val heard = activity.lastTickTime
            // heard > 0 skips the time before any tick; if ticks stop at time 0, the toast shows
            // at the first check after 60 s, and the next no sooner than 60 s later.
            if (activity.isRecording && heard > 0 && now - heard > SILENCE_MS && now - activity.lastSilenceTime > SILENCE_MS) {
                activity.lastSilenceTime = now
                ToastUtils.show("长时间未检测到声音，请检查录音设置")
            }
        }
    }

    private companion object {
        const val SILENCE_MS = 60_000L
    }
}
