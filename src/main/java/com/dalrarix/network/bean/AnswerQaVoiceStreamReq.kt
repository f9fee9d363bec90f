package com.dalrarix.network.bean

/** The voice-stream socket's messages: the start, pause and end requests, and what comes back. */
data class AnswerQaVoiceStreamReq(
    val type: String,
    val sessionId: String?,
    val format: String? = null,
    val sampleRate: Int? = null,
    val channels: Int? = null,
    val bitDepth: Int? = null,
) {
    /** A recognition result or event of the Q&A voice socket. */
    data class VoiceResponse(
        val type: String,
        val sessionId: String? = "",
        val text: String = "",
        val isFinal: Boolean = false,
        val event: String? = null,
        val message: String? = null,
        val code: Int = 0,
        val needReconnect: Boolean = false,
    )

    /** A turn of the interview chat. */
    class Message {
        var role: String = ""
        var text: String = ""
    }

    /** A message of the interview socket. */
    class ChatResponse {
        var type: String? = null
        var eventType: String? = null
        var code: Int = 0
        var message: String? = null
        var needReconnect: Boolean? = null
        var sessionId: String? = null
        var text: String? = null
        var role: String? = null
        var audio: String? = null
        var messages: List<Message>? = null
    }

    companion object {
        fun createStartRequest(format: String, sampleRate: Int, channels: Int, bitDepth: Int, sessionId: String?) =
            AnswerQaVoiceStreamReq("start", sessionId, format, sampleRate, channels, bitDepth)

        fun createPauseRequest(sessionId: String?) = AnswerQaVoiceStreamReq("pause", sessionId)

        fun createEndRequest(sessionId: String?) = AnswerQaVoiceStreamReq("end", sessionId)
    }
}
