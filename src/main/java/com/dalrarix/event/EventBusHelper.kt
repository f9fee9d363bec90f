package com.dalrarix.event

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** App-wide events: request errors (HTTP status or app error code) for whoever shows them. */
object EventBusHelper {
    private val _errors = MutableSharedFlow<Int>(extraBufferCapacity = 16)
    val errors: SharedFlow<Int> = _errors.asSharedFlow()

    /** A request failed with [code]; a missing code is sent as -1. */
    fun postError(code: Int?) {
        Log.w("EventBusHelper", "request error ${code ?: -1}")
        _errors.tryEmit(code ?: -1)
    }
}
