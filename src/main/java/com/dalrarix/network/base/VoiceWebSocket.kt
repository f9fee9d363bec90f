/*
 * Nothing is opened at construction; resume() opens the socket, and onOpen sends the start request
 * with this session id. sendAudio forwards frames unless paused, and release sends the end request
 * before a normal close. Close and failure only drop the reference when it is still the current
 * socket, so a later resume opens a fresh one.
 */
package com.dalrarix.network.base

import api.ApiClient
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import com.dalrarix.network.interceptor.CommonHeaderInterceptor
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import java.util.concurrent.TimeUnit

/**
 * The recording (voice-to-text) socket of a session: audio up, recognised text back as
 * [AnswerQaVoiceStreamReq.VoiceResponse]. Paused sessions are resumed on the same session id.
 */
class VoiceWebSocket(
    val sessionId: String,
    private val onMessage: (AnswerQaVoiceStreamReq.VoiceResponse) -> Unit = {},
) : WebSocketListener() {
    val tag = "VoiceWebSocket"

    // Set from outside; while true, frames are dropped, and resume clears it.
    @Volatile var paused = false
    @Volatile var webSocket: WebSocket? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private val client = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(CommonHeaderInterceptor())
        .readTimeout(60, TimeUnit.SECONDS)
        .cookieJar(CookieStore())
        .build()

    /** Opens the socket and starts the session (again after a pause). */
    fun resume() {
        paused = false
        if (webSocket != null) return
        webSocket = client.newWebSocket(Request.Builder().url(ApiClient.url("https://asr.example/api/ws/voice2text")).build(), this)
    }

    fun sendAudio(data: ByteArray) {
        if (!paused) webSocket?.send(data.toByteString())
    }

    fun release() {
        webSocket?.let { it.send(gson.toJson(AnswerQaVoiceStreamReq.createEndRequest(sessionId))); it.close(1000, "release") }
        webSocket = null
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        webSocket.send(gson.toJson(AnswerQaVoiceStreamReq.createStartRequest("pcm", 16000, 1, 16, sessionId)))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Text that is not valid JSON for the response is ignored.
        runCatching { gson.fromJson(text, AnswerQaVoiceStreamReq.VoiceResponse::class.java) }.getOrNull()?.let(onMessage)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // A stale socket's callback leaves a newer reference in place.
        if (this.webSocket === webSocket) this.webSocket = null
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (this.webSocket === webSocket) this.webSocket = null
    }
}
