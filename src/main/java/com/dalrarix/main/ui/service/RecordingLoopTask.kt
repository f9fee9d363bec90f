package com.dalrarix.main.ui.service

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** The service's capture loop over the sources that started: both mixed, or the one that works. */
class RecordingLoopTask(
    private val systemReady: Ref.BooleanRef,
    private val micReady: Ref.BooleanRef,
    private val service: AudioRecordingService,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.runRecordingLoop(systemReady.element, micReady.element)
    }
}
