package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.dalrarix.network.base.VoiceWebSocket
import kotlinx.coroutines.delay

/**
 * The recording service is bound: it gets the screen-capture consent if one was given, recording
 * starts, and a normal recording opens its transcript socket.
 */
class ServiceConnectedTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.audioService == null || activity.isFinishing || activity.isDestroyed) return
        activity.startRecordingCoroutine()
        val sessionId = activity.mViewModel.sessionId
        if (activity.isRecording && activity.voiceStream == null && activity.voiceWebSocket == null && sessionId.isNotEmpty()) {
            activity.voiceWebSocket = VoiceWebSocket(sessionId, TranscriptMessageHandler(activity)).also { it.resume() }
        }
    }
}
