/*
 * Streams PCM audio to a speech-recognition WebSocket and passes the server's result, event, error
 * and end messages to the three callbacks. Construction opens the first socket. onOpen sends the
 * start request, and audio given to sendAudio is held in a queue until the server's "started"
 * event, which flushes it in order. One lock guards all mutable state. Identity checks against the
 * current socket and a generation counter make callbacks and delayed jobs from a replaced socket
 * do nothing. Every failure path ends in closeSocket, which ends the session and reports
 * onNetError at most once per socket.
 */
package com.dalrarix.network.base

import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq.VoiceResponse
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.CommonHeaderInterceptor
import com.dalrarix.network.interceptor.DeviceInfoInterceptor
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.dalrarix.network.interceptor.ShareParamInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import org.json.JSONObject
import logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/***
 * 流式语音识别 WebSocket 客户端
 */
class AnswerQaWSC(
    private val onMessage: (message: VoiceResponse) -> Unit,
    private val onMessageError: (message: VoiceResponse) -> Unit,
    private val onNetError: () -> Unit
) :
    WebSocketListener() {

    /**
     * MAX_CONNECT_ATTEMPTS limits automatic reconnects counted since the last restart or "started"
     * event. MAX_PENDING_AUDIO_FRAMES caps the queue by dropping the oldest frame.
     * CONNECT_TIMEOUT_MS is how long a new socket may go without a "started" event before it is
     * closed.
     */
    companion object {
        private const val MAX_CONNECT_ATTEMPTS = 3
        private const val MAX_PENDING_AUDIO_FRAMES = 50
        private const val CONNECT_TIMEOUT_MS = 15_000L
    }

    private val logTag = AnswerQaWSC::class.simpleName
    private var webSocket: WebSocket? = null
    private var reconnectJob: Job? = null
    private var connectTimeoutJob: Job? = null
    private var sessionId: String? = null
    /**
     * Incremented by reconnect, closeNormally and closeSocket. A delayed connect runs only if the
     * generation it captured still matches, so a reconnect that is still waiting is dropped once a
     * close or a newer reconnect happens.
     */
    private var generation = 0L
    /**
     * Incremented on each connect and reset by restart or a "started" event. Trace: the first
     * connect makes it 1, two needReconnect errors make it 2 and 3, and a third such error finds 3
     * >= 3 and closes instead of reconnecting.
     */
    private var connectAttempts = 0
    /**
     * True from onOpen until a pause, end, error or close. sendAudio sends directly only when both
     * this and started are true.
     */
    @Volatile private var socketOpen = false
    /**
     * started is set only by the server's "started" event. sessionEnded blocks sending and
     * connecting and suppresses onNetError. released never resets.
     */
    private var started = false
    private var sessionEnded = false
    private var released = false
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptor())//添加Header 拦截器
        .addInterceptor(DeviceInfoInterceptor())
        .addInterceptor(CommonHeaderInterceptor())
        .addInterceptor(ShareParamInterceptor())
        .cookieJar(CookieStore())//添加cookie存储
        .build()

    /**
     * SupervisorJob keeps one failing delay job from cancelling the others. release cancels the
     * scope, which also stops any pending reconnect or timeout job.
     */
    private val scope by lazy {
        CoroutineScope(CoroutineName("AnswerQaWSC") + Dispatchers.IO + SupervisorJob())
    }
    /**
     * OkHttp listener callbacks and the delay jobs run on other threads, so every method that
     * touches this state takes this lock. The user callbacks are also invoked while it is held.
     */
    private val lock = Any()
    /**
     * FIFO of copied audio frames waiting for the "started" event, holding at most 50 frames.
     */
    private val pendingAudio = ArrayDeque<ByteArray>()

    // 临时文本和最后更新时间
    private var partialText = ""
    /**
     * Set to the local time on each result, event and end message.
     */
    private var lastUpdateTime = ""
    // 时间格式化器
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * sessionId is still null when this tracking call runs. connect() then opens the first socket
     * at generation 0.
     */
    init {
        trackEvent(
            "recording_websocket_action",
            mapOf("scene" to "normal", "type" to "connect", "sessionId" to sessionId)
        )
        connect()
    }

    /**
     * 发送音频数据
     * @param data 音频二进制数据
     * @param isLast 是否是最后一帧
     */
    fun sendAudio(data: ByteArray, isLast: Boolean = false) {
        // Empty frames are ignored. Before the socket is open and started, frames are queued: with
        // 60 frames sent early, the first 10 are dropped and 50 remain. A failed direct send tears
        // the socket down through closeSocket.
        synchronized(lock) {
            if (data.isEmpty() || sessionEnded || released) {
                return
            }
            if (!socketOpen || !started) {
                bufferAudio(data)
                return
            }
            val socket = webSocket
            if (socket == null) {
                bufferAudio(data)
                return
            }
            sendBytes(socket, data)
        }
    }

    /**
     * 发送开始识别指令
     */
    private fun sendStart() {
        // Called from onOpen while the lock is already held; synchronized is reentrant. The
        // request declares 16 kHz, mono, 16-bit PCM. On the first connect sessionId is null; after
        // a reconnect it carries the id learned from an earlier event. A false return from send
        // closes the socket.
        synchronized(lock) {
            if (sessionEnded || released) {
                return
            }
            AppLogger.log("$logTag sendStartCommand sessionId:$sessionId")
            val request = AnswerQaVoiceStreamReq.createStartRequest(
                format = "pcm",
                sampleRate = 16000,
                channels = 1,
                bitDepth = 16,
                sessionId = sessionId
            )
            val socket = webSocket ?: return
            if (!socket.send(Gson().toJson(request))) {
                closeSocket(socket)
            }
        }
    }

    /**
     * 发送暂停识别指令
     */
    fun sendPause() {
        // The session is marked ended before the request is sent, so later messages other than
        // "end" are ignored and a later close raises no onNetError. The socket stays open so the
        // server can reply.
        synchronized(lock) {
            sessionEnded = true
            socketOpen = false
            started = false
            pendingAudio.clear()
            reconnectJob?.cancel()
            connectTimeoutJob?.cancel()

            trackEvent(
                "recording_websocket_action",
                mapOf("scene" to "normal", "type" to "pause", "sessionId" to sessionId)
            )
            AppLogger.log("$logTag sendPauseCommand sessionId:$sessionId")
            val request = AnswerQaVoiceStreamReq.createPauseRequest(sessionId = sessionId)
            webSocket?.send(Gson().toJson(request))
        }
    }

    /**
     * 发送结束识别指令
     */
    fun sendEnd() {
        // Same teardown as sendPause. The server's "end" reply still reaches handleEnd, which
        // reports it without closing the socket. The socket then closes through onClosing or
        // onClosed without a notification.
        synchronized(lock) {
            sessionEnded = true
            socketOpen = false
            started = false
            pendingAudio.clear()
            reconnectJob?.cancel()
            connectTimeoutJob?.cancel()

            trackEvent(
                "recording_websocket_action",
                mapOf("scene" to "normal", "type" to "end", "sessionId" to sessionId)
            )
            AppLogger.log("$logTag sendEndCommand sessionId:$sessionId")
            val request = AnswerQaVoiceStreamReq.createEndRequest(sessionId = sessionId)
            webSocket?.send(Gson().toJson(request))
        }
    }

    /**
     * 重启识别
     */
    fun restart() {
        // Clears queued audio and the attempt count. It reopens even after pause or end, because
        // reconnect clears sessionEnded. It does nothing after release.
        reconnect(resetAttempts = true)
    }

    /**
     * A call without an argument uses the current generation; a delayed call from reconnect passes
     * the generation it captured. newWebSocket returns at once and the handshake finishes
     * asynchronously through this listener. The timeout job closes the socket, which raises
     * onNetError, only if this socket is still current after 15 s and no "started" event has
     * arrived.
     */
    private fun connect(expectedGeneration: Long = generation) {
        synchronized(lock) {
            if (released || sessionEnded || expectedGeneration != generation) {
                return
            }
            connectAttempts++
            AppLogger.log("$logTag connect")
            val request = Request.Builder().url(ApiClient.url("https://asr.example/api/ws/voice2text")).build()
            val nextWebSocket = client.newWebSocket(request, this)
                ?: error("Required value was null.")
            webSocket = nextWebSocket
            connectTimeoutJob?.cancel()
            // 超时仍未收到 started 事件则关闭连接
            connectTimeoutJob = scope.launch {
                delay(CONNECT_TIMEOUT_MS)
                synchronized(lock) {
                    if (webSocket == nextWebSocket && !started && !sessionEnded) {
                        AppLogger.log("$logTag recognition start timed out")
                        closeSocket(nextWebSocket)
                    }
                }
            }
        }
    }

    /**
     * Without a reset, once three attempts are used it closes the current socket instead. That
     * raises onNetError if the session was live. The old socket is detached before being cancelled
     * so its late callbacks fail the identity checks. The new connect runs after 500 ms.
     */
    private fun reconnect(resetAttempts: Boolean) {
        synchronized(lock) {
            if (released) {
                return
            }
            if (resetAttempts) {
                connectAttempts = 0
                pendingAudio.clear()
            } else if (connectAttempts >= MAX_CONNECT_ATTEMPTS) {
                AppLogger.log("$logTag recognition start retries exhausted")
                webSocket?.let { closeSocket(it) }
                return
            }
            trackEvent(
                "recording_websocket_action",
                mapOf("scene" to "normal", "type" to "reconnect", "sessionId" to sessionId)
            )
            AppLogger.log("$logTag reconnect")
            socketOpen = false
            started = false
            sessionEnded = false
            val nextGeneration = ++generation
            reconnectJob?.cancel()
            connectTimeoutJob?.cancel()
            val oldWebSocket = webSocket
            webSocket = null
            oldWebSocket?.cancel()
            reconnectJob = scope.launch {
                delay(500)
                connect(nextGeneration)
            }
        }
    }

    /**
     * Cancels pending jobs, then performs a graceful close. Because released is set and webSocket
     * is cleared, no callback fires afterwards.
     */
    fun release() {
        synchronized(lock) {
            released = true
            scope.cancel()
            closeNormally()
        }
    }

    /**
     * 正常关闭
     */
    private fun closeNormally() {
        // Sends a close frame with code 1000 instead of cancelling. webSocket is cleared first, so
        // this socket's onClosing and onClosed return early and onNetError is not called.
        synchronized(lock) {
            sessionEnded = true
            socketOpen = false
            started = false
            pendingAudio.clear()
            ++generation
            reconnectJob?.cancel()
            connectTimeoutJob?.cancel()
            // 关闭WebSocket
            val socket = webSocket
            webSocket = null
            socket?.close(1000, "Normal closure")
        }
    }

    private fun bufferAudio(data: ByteArray) {
        if (pendingAudio.size >= MAX_PENDING_AUDIO_FRAMES) {
            pendingAudio.removeFirst()
        }
        // The data is copied because the caller may reuse its array after sendAudio returns.
        pendingAudio.addLast(data.copyOf())
    }

    private fun sendBytes(socket: WebSocket, bytes: ByteArray) {
        if (!socket.send(bytes.toByteString())) {
            closeSocket(socket)
        }
    }

    /**
     * Runs under the lock from handleEvent and sends frames in arrival order. On a failed send the
     * frame is put back, but closeSocket then clears the whole queue.
     */
    private fun flushPending(socket: WebSocket) {
        while (pendingAudio.isNotEmpty()) {
            if (sessionEnded || released) {
                break
            }
            val frame = pendingAudio.removeFirst()
            if (!socket.send(frame.toByteString())) {
                pendingAudio.addFirst(frame)
                closeSocket(socket)
                break
            }
        }
    }

    /**
     * The identity check makes teardown run once per socket. shouldNotify is read before
     * sessionEnded is set, so onNetError fires only when a live session is lost, not after pause,
     * end, release or a non-reconnectable error. cancelSocket is false when OkHttp is already
     * closing the connection.
     */
    private fun closeSocket(socket: WebSocket, cancelSocket: Boolean = true) {
        if (webSocket !== socket) {
            return
        }
        val shouldNotify = sessionEnded.not() && released.not()
        webSocket = null
        socketOpen = false
        started = false
        sessionEnded = true
        pendingAudio.clear()
        ++generation
        reconnectJob?.cancel()
        connectTimeoutJob?.cancel()
        if (cancelSocket) {
            socket.cancel()
        }
        if (shouldNotify) {
            onNetError()
        }
    }

    // WebSocket
    override fun onOpen(webSocket: WebSocket, response: Response) {
        // Ignores replaced sockets and sockets that open after pause or end. started stays false
        // until the server confirms it.
        synchronized(lock) {
            if (this.webSocket !== webSocket || sessionEnded) {
                return
            }
            super.onOpen(webSocket, response)
            AppLogger.log("$logTag onOpen")
            socketOpen = true
            started = false
            sendStart()
        }
    }

    /**
     * While the session is live every type is handled. After pause, end or release, only "end"
     * passes, so the reply to sendEnd or sendPause still reaches the callback. Bad JSON, a missing
     * field, or an exception thrown by a callback is caught and logged, and the message is
     * dropped.
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        synchronized(lock) {
            if (this.webSocket !== webSocket) {
                return
            }
            super.onMessage(webSocket, text)
            runCatching {
                val jsonObject = JSONObject(text)
                if ((!sessionEnded && !released) || jsonObject.optString("type") == "end") {
                    when (jsonObject.getString("type")) {
                        "result" -> {
                            handleResult(jsonObject)
                        }

                        "event" -> {
                            handleEvent(jsonObject)
                        }

                        "error" -> {
                            handleError(jsonObject)
                        }

                        "end" -> {
                            handleEnd()
                        }

                        else -> {
                            AppLogger.log("$logTag Unknown message type: ${jsonObject.getString("type")}")
                        }
                    }
                }
            }.onFailure {
                AppLogger.logError("$logTag onMessage error", it)
            }
        }
    }

    /**
     * A handshake or network failure on the current socket cancels it and notifies onNetError if
     * the session was live.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        synchronized(lock) {
            if (this.webSocket !== webSocket) {
                return
            }
            super.onFailure(webSocket, t, response)
            AppLogger.logError("$logTag onFailure", t)
            closeSocket(webSocket)
        }
    }

    /**
     * For a server-initiated close, a 1000 close frame is sent back, and the socket is not
     * cancelled so the reply can go out. Clearing webSocket makes the later onClosed for this
     * socket return early.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        synchronized(lock) {
            if (this.webSocket !== webSocket) {
                return
            }
            webSocket.close(1000, "Close acknowledged")
            closeSocket(webSocket, cancelSocket = false)
        }
    }

    /**
     * The connection is already closed, so the socket is detached without a cancel.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        synchronized(lock) {
            if (this.webSocket !== webSocket) {
                return
            }
            super.onClosed(webSocket, code, reason)
            AppLogger.log("$logTag onClosed: code=$code, reason=$reason")
            closeSocket(webSocket, cancelSocket = false)
        }
    }

    // 消息处理
    private fun handleResult(message: JSONObject) {

        // A missing text becomes "" and a missing isFinal becomes false.
        val voiceResponse = VoiceResponse(
            type = "result",
            text = message.optString("text", ""),
            isFinal = message.optBoolean("isFinal", false),
            sessionId = sessionId
        )
        lastUpdateTime = formatTimestamp(System.currentTimeMillis())
        onMessage.invoke(voiceResponse)
    }

    private fun handleEvent(message: JSONObject) {

        // getString throws if eventType is absent; onMessage catches this and drops the whole
        // message.
        val event = message.getString("eventType")
        // Only a "started" event on a live session enables direct sending. It resets the attempt
        // count, stops the timeout and flushes the queue.
        if (event == "started" && !sessionEnded) {
            started = true
            connectAttempts = 0
            connectTimeoutJob?.cancel()
            webSocket?.let(::flushPending)
        }

        // The first event carrying a sessionId fixes it for later start requests. If the event has
        // none, it stays null and the next event is checked.
        if (sessionId.isNullOrEmpty()) {
            sessionId = message.optString("sessionId", null)
            trackEvent(
                "recording_websocket_action",
                mapOf("scene" to "normal", "type" to "getSessionId", "sessionId" to sessionId)
            )
        }
        val voiceResponse = VoiceResponse(
            type = "event",
            event = event,
            message = message.optString("message", ""),
            sessionId = sessionId
        )
        lastUpdateTime = formatTimestamp(System.currentTimeMillis())
        onMessage.invoke(voiceResponse)
    }

    /**
     * A server-sent "end" is always reported. If the session was still live, the socket is then
     * closed through closeSocket, which also calls onNetError.
     */
    private fun handleEnd() {
        started = false
        connectTimeoutJob?.cancel()
        val voiceResponse = VoiceResponse(
            type = "end",
            sessionId = sessionId
        )
        lastUpdateTime = formatTimestamp(System.currentTimeMillis())
        onMessage.invoke(voiceResponse)
        if (!sessionEnded) {
            webSocket?.let { closeSocket(it) }
        }
    }

    /**
     * With needReconnect true, the session restarts through reconnect without resetting the
     * attempt count. Otherwise the session ends, queued audio is dropped and onMessageError is
     * called. The socket stays open. A missing code becomes 0.
     */
    private fun handleError(message: JSONObject) {
        if (sessionEnded || released) {
            return
        }
        val voiceResponse = VoiceResponse(
            type = "error",
            message = message.optString("message", "Unknown error"),
            code = message.optInt("code", 0),
            sessionId = sessionId,
            needReconnect = message.optBoolean("needReconnect", false)
        )
        trackEvent(
            "recording_websocket_action",
            mapOf("scene" to "normal", "type" to "error", "errorMsg" to voiceResponse, "sessionId" to sessionId)
        )
        AppLogger.log("$logTag onError $voiceResponse")
        if (voiceResponse.needReconnect == true) {
            socketOpen = false
            if (!sessionEnded) {
                reconnect(resetAttempts = false)
            }
        } else {
            socketOpen = false
            sessionEnded = true
            started = false
            pendingAudio.clear()
            connectTimeoutJob?.cancel()
            onMessageError.invoke(voiceResponse)
        }
    }

    // 时间戳转格式化日期
    private fun formatTimestamp(timestamp: Long): String {
        // Only called under the lock, so the shared SimpleDateFormat is never used by two threads
        // at once. A formatting failure returns a fallback text that includes the raw millisecond
        // value.
        return runCatching {
            timeFormat.format(Date(timestamp))
        }.getOrDefault("parseTimestamp $timestamp error")
    }
}
