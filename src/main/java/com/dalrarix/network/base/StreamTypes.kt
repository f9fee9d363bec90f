package com.dalrarix.network.base

/** The search screens hold their running SSE request under these names; all are a [StreamApi]. */
typealias SseClient = StreamApi
typealias StreamCall = StreamApi
typealias RequestHandle = StreamApi

/** One event of a search stream, as the search screens report it. */
data class StreamEvent(
    val name: String,
    val data: String = "",
    val sessionId: String? = null,
)
