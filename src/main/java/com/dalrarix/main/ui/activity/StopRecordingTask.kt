package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Ends the recognition of a finished recording, so the server closes its transcript. */
class StopRecordingTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.voiceWebSocket?.release()
        activity.voiceStream?.let {
            it.release()
            it.stopStream()
        }
    }
}
