/*
 * Keeps one server-sent-event stream open over OkHttp, with builder-style setters for params,
 * callbacks, retry count and read timeout that are read when start or restart connects. Each
 * connect builds a new request and client and hands a listener to a RealEventSource. Every
 * listener callback carries the connection id taken from reconnectPolicy and returns early once
 * the policy no longer reports that id as active. Failures flow to scheduleReconnect, which
 * retries after a delay up to maxRetries and otherwise reports an InterruptReason. close sets
 * maxRetries to -1, resets the policy and cancels both the live source and the coroutine scope.
 */
package com.dalrarix.network.base

import toast.ToastUtils
import android.util.Log
import com.google.gson.Gson
import com.dalrarix.framework.ext.GsonExt
import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.interceptor.CommonHeaderInterceptor
import com.dalrarix.network.interceptor.DeviceInfoInterceptor
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.dalrarix.network.interceptor.ShareParamInterceptor
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ConnectionPool
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Dns
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt
import theme.ThemeManager

class StreamApi(val path:String) {

    /**
     * Read by buildRequest on every connect, so a change takes effect on the next restart or
     * retry.
     */
    var baseUrl: String = ApiClient.baseUrl
    /**
     * Replaced whole by withParams, while withSessionId adds on top, so calling withParams after a
     * session id arrived drops that id.
     */
    private var params: Map<String, Any> = emptyMap()
    private var usePostBody = false

    // 添加自定义 CookieStore 字段
    private lateinit var customCookieJar: CookieStore
    
    // 事件回调接口
    private var onDataReceive: ((String, StreamApi) -> Unit)? = null
    /**
     * 重连发生时会执行一次。
     */
    private var onReconnect: ((StreamApi) -> Unit)? = null

    /**
     * 当前连接是否已经结束的业务回调。
     *
     * 请求取消会主动关闭旧连接，但不会触发该回调，避免误报给业务层。
     */
    private var onInterrupted: ((InterruptReason, StreamApi) -> Unit)? = null
    private val reconnectPolicy = ReconnectPolicy()
    /**
     * Lazy so that tag, declared further down, is already set when the coroutine name is built;
     * the SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(CoroutineName(tag) + SupervisorJob())
    }
    /**
     * Written from restart, connect, close and the listener callbacks, which OkHttp runs on its
     * own threads.
     */
    @Volatile
    private var currentEventSource: RealEventSource? = null


    /**
     * 当前实际重试的次数
     */
    private var retryCount = 0
    /**
     * 最大重试次数
     */
    private var maxRetries = 3

    private val tag = "StreamApi"

    /**
     * 设置 sessionId 参数（流式接口专用）
     */
    fun withSessionId(sessionId: String): StreamApi {
        params = params + ("sessionId" to sessionId)
        return this
    }


    /**
     * 设置为使用 POST 请求并将 params 作为 JSON body 发送
     */
    fun withPostBody(): StreamApi {
        usePostBody = true
        return this
    }

    /**
     * 关闭旧连接时取消事件源，并防止旧连接回调继续污染新连接状态。
     */
    private fun cancelEventSource(eventSource: EventSource) {
        removeEventSource(eventSource)
        eventSource.cancel()
    }

    /**
     * 仅在当前连接仍是该事件源时清空引用，避免新连接被旧回调覆盖为 null。
     */
    private fun removeEventSource(eventSource: EventSource) {
        if (currentEventSource === eventSource) {
            currentEventSource = null
        }
    }

    /**
     * A new CookieStore per call means cookies set on one connection are not sent on a reconnect,
     * and each connection gets its own pool. For example, timeout(-5) is coerced to a read timeout
     * of 0.
     */
    private fun buildClient(): OkHttpClient{
        customCookieJar = CookieStore()
        return OkHttpClient.Builder()
            .connectionPool(ConnectionPool(5, 5, TimeUnit.MINUTES))
            .dns(Dns.SYSTEM)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds.coerceAtLeast(0), TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            // Intercepters
            .addInterceptor(HeaderInterceptor(isStream = true))
            .addInterceptor(DeviceInfoInterceptor())
            .addInterceptor(CommonHeaderInterceptor())
            .addInterceptor(ShareParamInterceptor())
            // StreamApi 独立 Cookie 存储
            .cookieJar(customCookieJar)
            .build()
    }

    /**
     * For GET, params are joined as key=value pairs without encoding, so mapOf("q" to "a",
     * "sessionId" to "s1") gives path?q=a&sessionId=s1, and empty params leave a bare trailing
     * '?'. For POST the URL has no query and params become the JSON body.
     */
    private fun buildRequest(): Request {
        val urlWithParams = if (usePostBody) baseUrl + path else {
            val queryString = params.map { "${it.key}=${it.value}" }.joinToString("&")
            // 自动添加参数
            "${baseUrl}${path}?${queryString}"
        }

        val requestBuilder = Request.Builder()
            .url(urlWithParams)
            .header("token", ClientInfoUtils.buildEncryptedPayload())
            .header("Accept-Encoding", "identity")
            .header("Accept", "application/json, text/plain, text/event-stream, */*; charset=utf-8")
            .header("Content-Type", "application/json; charset=utf-8")
            .header("Pragma", "no-cache")
            .header("Cache-Control", "no-cache")
            .header("dalrarix-app", "android;${ThemeManager.getAppVersion()};${ThemeManager.getAppBuild()}")
            .header("User-Agent", "dalrarix/${ThemeManager.getAppVersion()} android")

        return if (usePostBody) {
            val jsonBody = GsonExt.getGson(true).toJson(params)
            requestBuilder.post(jsonBody.toRequestBody("application/json".toMediaType())).build()
        } else {
            requestBuilder.get().build()
        }
    }


    /**
     * 设置重试次数
     */
    fun withMaxRetries(count: Int): StreamApi {
        maxRetries = count
        return this
    }

    /**
     * 设置数据接收回调（每次成功收到数据时都会调用）
     */
    fun withOnDataReceive(handler: (String, StreamApi) -> Unit): StreamApi {
        onDataReceive = handler
        return this
    }

    /**
     * 设置当前连接终止的回调。
     */
    fun withOnInterrupted(handler: (InterruptReason, StreamApi) -> Unit): StreamApi {
        onInterrupted = handler
        return this
    }

    /**
     * 设置重连计划回调。
     *
     * 在异常断开并计划重连时回调一次。
     */
    fun withOnReconnect(handler: (StreamApi) -> Unit): StreamApi {
        onReconnect = handler
        return this
    }

    /**
     * 设置请求参数
     */
    fun withParams(params: Map<String, Any>): StreamApi {
        this.params = params
        return this
    }

    /** Read timeout in seconds; a negative one waits for the stream without limit. */
    private var readTimeoutSeconds = 60L

    fun timeout(seconds: Long): StreamApi {
        readTimeoutSeconds = seconds
        return this
    }

    // The same steps under the names the search page's streams use.
    fun params(params: Map<String, Any>): StreamApi = withParams(params)
    fun onMessage(handler: (String, StreamApi) -> Unit): StreamApi = withOnDataReceive(handler)
    fun onInterrupt(handler: (InterruptReason, StreamApi) -> Unit): StreamApi = withOnInterrupted(handler)
    fun start(): StreamApi = restart()
    fun cancel() = close()


    /**
     * 按重试次数延迟后重连，超过最大次数时通知中断。
     */
    private fun scheduleReconnect(failedConnectionId: Long) {
        // Read once, so a concurrent close that changes the field cannot split this decision
        // across two values.
        val maxRetries = maxRetries
        //手动关闭的情况
        if (maxRetries < 0) {
            if (reconnectPolicy.markFailureWithoutRetry(failedConnectionId)) {
                onInterrupted?.invoke(InterruptReason.FAILURE_WITHOUT_RETRY, this)
            }
            return
        }
        if (retryCount < maxRetries) {
            retryCount++
            Log.d(tag,"reconnect $retryCount")
            // Fires before the delay, once per planned attempt.
            onReconnect?.invoke(this)
            scope.launch {
                //注意此前可能刚好调用了close方法
                delay(1000 * sqrt(retryCount.toFloat()).toLong())
                val connectionId = reconnectPolicy.takeReconnectId(failedConnectionId)
                if (connectionId != null) {
                    connect(connectionId)
                }
            }
        } else {
            // Exhausting retries shows a user-facing toast even when the policy then declines to
            // mark the id.
            ToastUtils.showToast("网络异常，请检查您的网络后重试")
            Log.d(tag,"达到最大重连次数，停止重连")
            if (reconnectPolicy.markRetriesExhausted(failedConnectionId)) {
                onInterrupted?.invoke(InterruptReason.RETRIES_EXHAUSTED, this)
            }
        }
    }

    fun restart():StreamApi{
        // The new id is taken before the old source is cancelled, so callbacks raised by that
        // cancel are checked after the policy has issued the newer id.
        val connectionId = reconnectPolicy.nextConnectionId()
        currentEventSource?.let { eventSource ->
            currentEventSource = null
            eventSource.cancel()
        }
        connect(connectionId)
        return this
    }

    /**
     * Called by restart and by reconnect coroutines. The active check is repeated before
     * publishing the source, after publishing it and after building the client, because close or
     * restart can run on another thread between steps; a source that loses that race is cancelled
     * and never connected.
     */
    private fun connect(connectionId: Long) {
        //创建请求
        if (!reconnectPolicy.isActive(connectionId)) return
        val eventSource = RealEventSource(buildRequest(),object : EventSourceListener() {
            override fun onClosed(eventSource: EventSource) { // 连接正常关闭
                super.onClosed(eventSource)
                Log.d(tag,"onClosed")
                // Continues only when the policy reports this id as terminal; the reference is
                // then cleared and CLOSED_WITHOUT_TERMINAL is reported, with no reconnect.
                if (!reconnectPolicy.isTerminal(connectionId)) return
                removeEventSource(eventSource)
                onInterrupted?.invoke(InterruptReason.CLOSED_WITHOUT_TERMINAL, this@StreamApi)
            }
            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                super.onEvent(eventSource, id, type, data)
                if (!reconnectPolicy.isActive(connectionId)) return
                Log.d(tag,data)
                // A substring match decides whether to parse. The session id is merged into
                // params, so the next reconnect's request carries it as sessionId.
                if (data.contains("session-created")) {
                    val sessionCreate = Gson().fromJson(data, SearchParams.SessionCreated::class.java)
                    if (!reconnectPolicy.isActive(connectionId)) return
                    sessionCreate.data.id?.let { sessionId ->
                        withSessionId(sessionId)
                    }
                }
                // "[DONE]" goes on only if isDone accepts the id, and it then skips the active
                // check below, so it can reach onDataReceive for an id that is no longer active.
                if (data == "[DONE]") {
                    if (!reconnectPolicy.isDone(connectionId)) return
                }
                if (!reconnectPolicy.isActive(connectionId) && data != "[DONE]") {
                    return
                }
                onDataReceive?.invoke(data, this@StreamApi)
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                super.onFailure(eventSource, t, response)
                Log.e(tag,"onFailure", t)
                // cancelEventSource clears currentEventSource before cancelling; scheduleReconnect
                // then chooses between retrying and reporting.
                if (!reconnectPolicy.isCurrentFailure(connectionId)) return
                cancelEventSource(eventSource)
                scheduleReconnect(connectionId)
            }

            override fun onOpen(eventSource: EventSource, response: Response) {
                super.onOpen(eventSource, response)
                if (!reconnectPolicy.isActive(connectionId)) return
                // A successful open of the current id restarts the backoff from its first step.
                retryCount = 0
                Log.d(tag,"onOpen")
            }
        })
        if (!reconnectPolicy.isActive(connectionId)) {
            eventSource.cancel()
            return
        }
        currentEventSource = eventSource
        if (!reconnectPolicy.isActive(connectionId)) {
            removeEventSource(eventSource)
            eventSource.cancel()
            return
        }
        val client = buildClient()
        if (!reconnectPolicy.isActive(connectionId)) {
            removeEventSource(eventSource)
            eventSource.cancel()
            return
        }
        eventSource.connect(client)
    }

    fun close(){
        // Set first, so any failure raised by the cancels below takes the no-retry branch in
        // scheduleReconnect.
        maxRetries = -1
        reconnectPolicy.reset()
        //取消链接
        currentEventSource?.let { eventSource ->
            currentEventSource = null
            eventSource.cancel()
        }
        // A cancelled scope cannot be reused, so reconnect coroutines launched after close do not
        // run, though restart can still connect directly.
        scope.cancel()
    }
}
