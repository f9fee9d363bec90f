package com.dalrarix.main.ui.service

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The capture loop again after a pause, over the sources still initialised. */
class ResumeRecordingLoopTask(
    private val systemAvailable: Boolean,
    private val micAvailable: Boolean,
    private val service: AudioRecordingService,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.runRecordingLoop(systemAvailable, micAvailable)
    }
}
