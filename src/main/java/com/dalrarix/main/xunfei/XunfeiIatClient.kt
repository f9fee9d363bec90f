/*
 * Streams audio to a speech-recognition WebSocket and reports the recognized text. Construction
 * signs the endpoint URL with HMAC-SHA256 over host, date and request line, then opens the socket
 * at once. sendAudio sends nothing until onOpen sets connected. It sends a first frame carrying
 * common and business settings, then middle frames, then an end frame when it is given null.
 * onMessage keeps a list of result segments, applies append or replace-by-range updates, hands the
 * joined text to onText, and closes the socket when the final status arrives.
 */
package com.dalrarix.main.xunfei

import android.util.Base64
import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.network.bean.VoiceStreamReq
import com.dalrarix.network.bean.VoiceStreamResp
import logging.AppLogger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class XunfeiIatClient(
    private val onOpen: (() -> Unit)? = null,                       // 构建完成/连接成功
    private val onText: ((Boolean, String) -> Unit)? = null,        // 识别回调：是否最终、所有结果拼接
    private val onClosed: ((Int) -> Unit)? = null                   // 断开成功
) : WebSocketListener() {
    companion object {
        private const val appKey = "YOUR_API_KEY"
        private const val appSecret = "YOUR_API_SECRET"
    }

    /**
     * Result segments in arrival order; the text given to onText is the concatenation of combine
     * across all of them.
     */
    private val results = mutableListOf<VoiceStreamResp.Result>()
    /**
     * 0 before the first frame, 1 after it, 2 once the end frame is sent; it matches the status
     * written into each outgoing frame.
     */
    private var audioStatus = 0
    /**
     * Set on the OkHttp listener thread in onOpen and read on whatever thread calls sendAudio.
     */
    @Volatile
    private var connected = false

    private val webSocket: WebSocket

    private val gson = Gson()

    init {
        // The URL returned by ApiClient.url has its scheme switched to ws or wss so OkHttp can
        // open the WebSocket.
        val request = Request.Builder().url(ApiClient.url(buildAuthUrl(), anyHost = true).replace("http://", "ws://").replace("https://", "wss://")).build()
        webSocket = OkHttpClient.Builder().build().newWebSocket(request, this)
    }

    private fun buildAuthUrl(): String {
        // 授权规则
        //   主机：iat-api.xfyun.cn
        //   请求路径：/v2/iat
        val URL = URL("https://iat-api.xfyun.cn/v2/iat")
        //   date：时间戳
        val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
        // The same date string goes into both the signed text and the date query parameter, so the
        // two must match.
        val date = simpleDateFormat.format(Date())
        //   host, date, request-line
        val signatureOrigin = "host: ${URL.host}\ndate: $date\nGET ${URL.path} HTTP/1.1"
        //   hmac-sha256
        val signature = Base64.encodeToString(Mac.getInstance("hmacsha256").apply { init(SecretKeySpec(appSecret.toByteArray(), "hmacsha256")) }.doFinal(signatureOrigin.toByteArray()), Base64.NO_WRAP)
        //   api_key
        val authorizationOrigin = "api_key=\"$appKey\", algorithm=\"hmac-sha256\", headers=\"host date request-line\", signature=\"$signature\""
        //   authorization
        val authorization = Base64.encodeToString(authorizationOrigin.toByteArray(), Base64.NO_WRAP)
        // 生成 URL
        return ("https://" + URL.host + URL.path).toHttpUrlOrNull()?.newBuilder()?.addQueryParameter("authorization", authorization)?.addQueryParameter("date", date)?.addQueryParameter("host", URL.host)?.build().toString()
    }

    /**
     * A null argument marks the end of the audio.
     */
    fun sendAudio(bytes: ByteArray?) {
        // Nothing follows the end frame (a read still under way when the press ended would send a second one).
        if (connected && audioStatus != 2 && (bytes != null || audioStatus != 0))
            webSocket.send(gson.toJson(VoiceStreamReq().also {
                // Null switches the status to 2 before the when, so the end frame carries no
                // audio.
                if (bytes == null) audioStatus = 2
                when (audioStatus) {
                    0 -> {
                        it.common = VoiceStreamReq.Common()
                        it.business = VoiceStreamReq.Business()
                        it.data = VoiceStreamReq.Data().apply { this.status = 0; this.audio = Base64.encodeToString(bytes, Base64.NO_WRAP) }
                        audioStatus = 1
                    }
                    1 -> {
                        it.data = VoiceStreamReq.Data().apply { this.status = 1; this.audio = Base64.encodeToString(bytes, Base64.NO_WRAP) }
                    }
                    else -> {
                        it.data = VoiceStreamReq.Data().apply { this.status = 2 }
                    }
                }
            }))
        else if (bytes == null && audioStatus != 2) webSocket.close(1001, null) // 完全关闭操作（断开连接）
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        AppLogger.log("onClosed: ws=${webSocket}, code=${code}, reason=${reason}")
        onClosed?.invoke(code)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        AppLogger.log("onFailure: error=${t.message}")
        // -100 tells onClosed that the connection failed rather than closed with a WebSocket code.
        onClosed?.invoke(-100)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        AppLogger.log("onMessage: ws=${webSocket}, text=${text}")
        try {
            gson.fromJson(text, VoiceStreamResp::class.java).apply {
                if(this?.isSuc != true)return@apply
                // This return leaves onMessage entirely, so a message without a status never
                // reaches onText.
                val status = this?.data?.status ?: return
                this?.data?.result?.apply {
                    if(isAppend|| isReplace) {
                        // rg is an inclusive sn range. For example, rg = [2, 4] removes segments
                        // 2, 3 and 4 before the new segment is added.
                        if(isReplace&&rg.size>=2){
                            var from = rg[0].toInt()
                            val to = rg[1].toInt()
                            if (from <= to) for (i in from..to) {
                                val ii = i
                                results.removeIf { it.sn == ii }
                            }
                        }
                        results += this
                    }
                    // Final status closes the socket normally, and onText is still called
                    // afterward with true.
                    if(status == 2) webSocket.close(1000, null)
                    onText?.invoke(status == 2, results.joinToString(separator = "") { it.combine })
                }
            }
        } catch (e: Throwable) {
            // A malformed message is only printed, and results stay unchanged.
            e.printStackTrace()
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        // 只记录状态码，响应的 URL 中带有授权参数
        AppLogger.log("onOpen: ws=${webSocket}, rs=${response.code}")
        // sendAudio starts sending only after this is set.
        connected = true
        onOpen?.invoke()
    }
}
