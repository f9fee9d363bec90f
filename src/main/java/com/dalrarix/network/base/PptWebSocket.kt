/*
 * Keeps a WebSocket open for one chapter, sends voice requests over it and passes each reply that
 * has sentence text to onMessage. Constructing the object connects at once. onOpen starts a
 * heartbeat every 3 seconds; onClosed or onFailure clear the open flag and start a loop that
 * checks the network every 2 seconds, then calls connect and onReconnect. Both loops run in one IO
 * scope that disconnect cancels, which stops them for good. lastHeartbeat and lastMessageTime hold
 * the formatted server timestamps of the latest heartbeat reply and the latest sentence message.
 */
package com.dalrarix.network.base

import api.ApiClient
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.utils.NetworkUtils
import com.dalrarix.network.interceptor.CommonHeaderInterceptor
import com.dalrarix.network.interceptor.DeviceInfoInterceptor
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.dalrarix.network.interceptor.ShareParamInterceptor
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.PptVoice
import com.dalrarix.network.params.PptVoiceReq
import com.dalrarix.network.params.TtsArgs
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger as LogUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * WebSocket
 */
class PptWebSocket(
    private val chapterId: String,
    private val taskId: String = chapterId,
    private val onReconnect: () -> Unit = {},
    private val onMessage: (ppt: PptVoice) -> Unit
) : WebSocketListener() {

    private val TAG = PptWebSocket::class.simpleName

    // Set true in onOpen and false when a reconnect is scheduled; connect does not reset it.
    private var opened = false

    private var webSocket: WebSocket? = null

    private var reconnectJob: Job? = null

    private var heartbeatJob: Job? = null

    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor(DeviceInfoInterceptor())
        .addInterceptor(CommonHeaderInterceptor())
        .addInterceptor(ShareParamInterceptor())
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .cookieJar(CookieStore())
        .build()

    private val scope = CoroutineScope(CoroutineName("PptWSC") + Dispatchers.IO + SupervisorJob())

    var lastHeartbeat = ""
        private set
    var lastMessageTime = ""
        private set
    
    /**
     * 用于格式化时间戳
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    fun formatTimestamp(timestamp: Long): String {
        // On any error the raw number is returned in a message instead of throwing, so a bad
        // timestamp never aborts onMessage.
        return try {
            dateFormat.format(Date(timestamp))
        } catch (e: Throwable) {
            "parseTimestamp $timestamp error"
        }
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    // connect() runs during construction, so client must be declared above this block; declared
    // below it, connect would find it uninitialized.
    init {
        connect()
    }

    fun isOpen(): Boolean {
        return opened
    }

    /**
     * 连接断开后 启动重连
     */
    private fun scheduleReconnect() {
        opened = false
        // Cancelling the previous job keeps at most one retry loop running when close or failure
        // arrives more than once.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            while (isActive) {
                // The first check comes after 2 s, then one every 2 s while offline: if the
                // network returns at 5 s, the reconnect happens at the 6 s check.
                delay(2000)
                if (NetworkUtils.isConnected()) {
                    connect()
                    // onReconnect runs as soon as the new socket is requested, before it has
                    // opened.
                    onReconnect()
                    break
                }
            }
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        LogUtils.debug("$TAG onClosed: code=$code, reason=$reason")
        scheduleReconnect()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        LogUtils.error("$TAG onFailure", t)
        scheduleReconnect()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        // Parse errors and exceptions thrown by the onMessage callback are both caught here and
        // logged.
        runCatching {
            val resp = GsonExt.isSafe(true).fromJson(text, PptVoice::class.java)
            if (resp.type == "heartbeat_response") {
                lastHeartbeat = formatTimestamp(resp.timestamp)
            }
            // Any message with sentence text is delivered, whatever its type; a heartbeat reply
            // without text only updates lastHeartbeat.
            if (resp.sentenceText.isNotEmpty()) {
                LogUtils.debug("onMessage resp = $resp")
                lastMessageTime = formatTimestamp(resp.timestamp)
                onMessage.invoke(resp)
            }
        }.onFailure {
            LogUtils.error("onMessage error", it)
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        LogUtils.debug("$TAG onOpen")
        opened = true
        heartbeatJob?.cancel()
        // The first heartbeat goes out 3 s after opening. A new open cancels the previous loop,
        // and delay throws on cancellation, so the loop stops within one period.
        heartbeatJob = scope.launch {
            if (!isActive) return@launch
            delay(3000)
            while (true) {
                sendRequest(RequestMode.Heartbeat)
                if (!isActive) break
                delay(3000)
            }
        }
    }

    fun disconnect() {
        // The scope is cancelled first, so the onFailure raised by cancelling the socket schedules
        // a reconnect whose launch on the cancelled scope never runs.
        scope.cancel()
        webSocket?.cancel()
    }

    fun connect() {
        val url = (ApiClient.url("https://files.example/api/ppt/ws") + "?chapterId=$chapterId")
            .replace("https://", "wss://")
        val request = Request.Builder()
            .url(url)
            .build()
        this.webSocket = client.newWebSocket(request, this)
        // OkHttp queues messages sent before the handshake finishes and sends them once the socket
        // opens, so Begin can go out right away.
        sendRequest(RequestMode.Begin)
    }

    // Arguments left at their defaults ("" or -1) are omitted from the request. A heartbeat
    // carries only the action and no taskId. Nothing is sent while webSocket is null, and the
    // result of send, false once the socket is closing, is ignored.
    fun sendRequest(
        action: RequestMode,
        pageId: String = "",
        pageIndex: Int = -1,
        text: String = "",
        sentenceId: Int = -1,
        isFemale: Boolean? = null,
        setting: ChapterSetting? = null,
    ) {
        val pptVoiceReq = PptVoiceReq()
        pptVoiceReq.action = action.value
        if (action != RequestMode.Heartbeat) {
            pptVoiceReq.taskId = taskId
        }
        if (pageId.isNotEmpty()) {
            pptVoiceReq.pageId = pageId
        }
        if (pageIndex != -1) {
            pptVoiceReq.pageIndex = pageIndex
        }
        if (text.isNotEmpty()) {
            pptVoiceReq.text = text
        }
        if (action == RequestMode.Normal) {
            pptVoiceReq.allowCache = "true"
            setting?.let {
                // 音色
                val args = if (it.isConversation() && isFemale != null) {
                    val femaleVoice = if (isFemale) "Chinese (Mandarin)_Radio_Host" else "uk_woman16"
                    TtsArgs(femaleVoice).apply {
                        vol = if (isFemale) 1f else 0.9f
                    }
                } else {
                    it.genTtsArgs()
                }
                pptVoiceReq.tts_args = args
            }
            if (sentenceId != -1) {
                pptVoiceReq.sentenceId = sentenceId
            }
        }
        // For Play, sentenceId is sent as current_playing_index instead of sentenceId.
        if (action == RequestMode.Play) {
            if (sentenceId != -1) {
                pptVoiceReq.current_playing_index = sentenceId
            }
        }
        webSocket?.send(
            GsonExt.isSafe(true).toJson(pptVoiceReq)
        )
    }

}
