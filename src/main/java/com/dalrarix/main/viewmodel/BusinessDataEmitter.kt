package com.dalrarix.main.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Kinds of content an answer carries for other pages (a mind map block, …). */
enum class BusinessData { minderMap }

/** Hands content found in an answer to whichever page listens, with its kind. */
object BusinessDataEmitter {
    private val flow = MutableSharedFlow<Pair<BusinessData, String>>(extraBufferCapacity = 16)
    val events: SharedFlow<Pair<BusinessData, String>> = flow

    suspend fun emit(type: BusinessData, data: String) = flow.emit(type to data)
}
