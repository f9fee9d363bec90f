/*
 * Opens the interview socket as soon as it is built, and sends the PCM start request once OkHttp
 * reports the socket open. From then until the socket ends, sendAudio forwards frames and reports
 * each frame's loudness. Text frames are parsed and routed by their error fields. Close and
 * failure share one path that clears the streaming flag and calls onClose. The flags and socket
 * reference are volatile because OkHttp runs the listener callbacks on its own threads.
 */
package com.dalrarix.network.base

import android.content.Context
import api.ApiClient
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import com.dalrarix.network.interceptor.CommonHeaderInterceptor
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt

/**
 * The mock-interview voice stream: microphone audio goes up the interview socket, the
 * interviewer's messages come back. Messages with an error (type "error" or a code) go to
 * [onMessageError], the others to [onMessage].
 */
class InterviewVoiceStream(
    private val context: Context,
    val sessionId: String,
    private val onMessage: (AnswerQaVoiceStreamReq.ChatResponse) -> Unit,
    private val onMessageError: (AnswerQaVoiceStreamReq.ChatResponse) -> Unit,
    private val onOpen: () -> Unit,
    private val onClose: () -> Unit,
    private val onAmplitude: ((Float) -> Unit)? = null,
) : WebSocketListener() {
    val tag = "InterviewVoiceStream"

    @Volatile var paused = false
    @Volatile var streaming = false
    @Volatile var webSocket: WebSocket? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private val client = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(CommonHeaderInterceptor())
        .readTimeout(60, TimeUnit.SECONDS)
        .cookieJar(CookieStore())
        .build()

    init {
        connect(true)
    }

    /** Opens the socket (again after a pause) and starts the stream. */
    fun connect(isFirst: Boolean) {
        paused = false
        // A socket that is already open or opening is kept, so a repeated connect only clears
        // paused.
        if (webSocket != null) return
        val url = ApiClient.url("https://voice.example/api/ws/voice/interview?interviewId=$sessionId")
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), this)
    }

    /** Sends one PCM frame (16 kHz, mono, 16 bit) and reports its loudness. */
    fun sendAudio(data: ByteArray) {
        // Frames are dropped before onOpen sets streaming and after any close, stop or release.
        if (paused || !streaming) return
        webSocket?.send(data.toByteString())
        // Loudness is still reported when streaming is true but no socket is held.
        onAmplitude?.invoke(rms(data))
    }

    /** Ends the stream: the socket is closed, the session stays on the server. */
    fun stopStream() {
        streaming = false
        webSocket?.close(1000, "stop")
        webSocket = null
    }

    fun release() {
        // The end request goes out before the normal close on the same socket; with no socket held
        // nothing is sent.
        webSocket?.let { it.send(gson.toJson(AnswerQaVoiceStreamReq.createEndRequest(sessionId))); it.close(1000, "release") }
        webSocket = null
        streaming = false
    }

    fun cancel() {
        // Drops the connection at once, with no close handshake; after scope.cancel the scope
        // accepts no new coroutines.
        webSocket?.cancel()
        webSocket = null
        scope.cancel()
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        streaming = true
        webSocket.send(gson.toJson(AnswerQaVoiceStreamReq.createStartRequest("pcm", 16000, 1, 16, sessionId)))
        onOpen()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val response = runCatching { gson.fromJson(text, AnswerQaVoiceStreamReq.ChatResponse::class.java) }.getOrNull() ?: return
        // A frame is an error if either check matches, so type "text" with code 500 still goes to
        // onMessageError.
        if (response.type == "error" || response.code != 0) onMessageError(response) else onMessage(response)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed(webSocket)

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = closed(webSocket)

    private fun closed(socket: WebSocket) {
        streaming = false
        // The identity check keeps a late callback from an old socket from clearing a newer one,
        // but streaming and onClose are still affected.
        if (webSocket === socket) webSocket = null
        onClose()
    }

    /**
     * Reads little-endian signed 16-bit samples and ignores a trailing odd byte; bytes 0x00, 0x40
     * give 16384, so the result is about 0.5.
     */
    private fun rms(pcm: ByteArray): Float {
        var sum = 0.0
        var n = 0
        var i = 0
        while (i + 1 < pcm.size) {
            val v = ((pcm[i + 1].toInt() shl 8) or (pcm[i].toInt() and 0xff)).toShort().toDouble()
            sum += v * v
            n++
            i += 2
        }
        // An empty or one-byte frame gives 0; a full-scale negative sample can push the result
        // just above 1.
        return if (n == 0) 0f else (sqrt(sum / n) / Short.MAX_VALUE).toFloat()
    }
}
