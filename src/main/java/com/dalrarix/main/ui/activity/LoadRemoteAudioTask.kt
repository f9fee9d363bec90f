package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.dalrarix.main.utils.RecordingFiles

/** Prepares a finished session's audio: the copy saved on this device if any, else the server's stream. */
class LoadRemoteAudioTask(
    private val activity: VoiceAnswerActivity,
    private val audioSessionId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (audioSessionId.isEmpty()) return
        val saved = RecordingFiles.findRecordingFile(activity, audioSessionId)
        activity.preloadAudio(saved, audioSessionId)
    }
}
