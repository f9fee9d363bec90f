package com.dalrarix.network.base

/** The `action` a PptWebSocket request carries. */
sealed class RequestMode(val value: String) {
    /** Opens the lecture session on connect. */
    object Begin : RequestMode("begin")

    /** Asks for the speech of one sentence. */
    object Normal : RequestMode("normal")

    /** Reports the sentence now playing. */
    object Play : RequestMode("play")

    /** Keeps the socket alive. */
    object Heartbeat : RequestMode("heartbeat")

    override fun toString(): String = value
}
