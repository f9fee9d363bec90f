/*
 * Records analytics events and reports them to the server on an IO coroutine scope, keeping two
 * JSON lists in MmkvStore: a history under "EventReqDt" and a retry queue under "EventPending".
 * track adds shared parameters, appends a summary to the history and launches the send; a failed
 * send queues that summary for retry. retryPendingEvents, also reached through start, resends the
 * queue in order from the main process only and removes the entries that went through. Both launch
 * paths first recreate the scope if it is no longer active.
 */
package com.dalrarix.network.event

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.framework.utils.DeviceInfo
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.bean.EventReq
import com.dalrarix.network.bean.EventReqDt
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import api.ApiClient
import session.RequestInfo
import logging.AppLogger
import theme.ThemeManager

object Event {

    /**
     * Held in a var so that track and retryPendingEvents can replace it with a fresh scope once it
     * is inactive.
     */
    private var scope = createScope()
    private val gson = Gson()
    /**
     * Set by compareAndSet in retryPendingEvents and cleared in that coroutine's finally block, so
     * only one retry pass runs at a time.
     */
    private val retrying = AtomicBoolean(false)

    /**
     * Keeps at most 100 entries: when 100 are already stored, the oldest one at index 0 is dropped
     * before the new one is added.
     */
    private fun appendEventReq(eventReqDt: EventReqDt) {
        val eventReqDts = getEvents().toMutableList()
        if (eventReqDts.size >= 100) {
            eventReqDts.removeAt(0)
        }
        eventReqDts.add(eventReqDt)
        MmkvStore.put("EventReqDt", gson.toJson(eventReqDts))
    }

    /**
     * Runs under the same monitor as removeSentEvents, so their read-modify-write cycles on the
     * pending list do not overlap.
     */
    @Synchronized
    private fun addPending(eventReqDt: EventReqDt) {
        val pending = getPendingEvents().toMutableList()
        // With 500 entries queued, the oldest is dropped and the size stays at 500.
        if (pending.size >= 500) {
            pending.removeAt(0)
        }
        pending.add(eventReqDt)
        MmkvStore.put("EventPending", gson.toJson(pending))
    }

    /** The tracked events recorded and not yet sent. */
    @get:JvmName("recordedEvents")
    val events: List<EventReqDt> get() = getEvents()

    private fun getEvents(): List<EventReqDt> {
        // An empty stored string means nothing has been saved yet, and an empty list is returned.
        val eventReqsStr = MmkvStore.get("EventReqDt", "") as String
        return if (eventReqsStr.isEmpty()) emptyList() else {
            val listType = object : TypeToken<List<EventReqDt>>() {}.type
            gson.fromJson<List<EventReqDt>>(eventReqsStr, listType)!!
        }
    }

    private fun getPendingEvents(): List<EventReqDt> {
        val json = MmkvStore.get("EventPending", "") as String
        if (json.isEmpty()) return emptyList()
        val listType = object : TypeToken<List<EventReqDt>>() {}.type
        return gson.fromJson<List<EventReqDt>>(json, listType)
    }

    /**
     * 判断当前进程是否为应用主进程
     *
     * 主进程判断：进程名与包名一致；无法获取 Context 时视为主进程
     */
    private fun isMainProcess(): Boolean {
        val app = ViewModelLocator.context ?: return true
        // If the process name cannot be found, it is null and never equals the package name, so
        // the process counts as non-main.
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            activityManager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        }
        return processName == app.packageName
    }

    @Synchronized
    private fun removeSentEvents(count: Int) {
        val pending = getPendingEvents().toMutableList()
        // Removes entries from the head because the retry sends in list order and stops at the
        // first failure. For example, with 5 queued and 3 sent, the first 3 are removed and 2
        // remain.
        repeat(minOf(count, pending.size)) { pending.removeAt(0) }
        MmkvStore.put("EventPending", gson.toJson(pending))
    }

    /**
     * 上报失败的事件重试逻辑：
     * 读取本地持久化的待重传事件列表，逐条尝试发送到服务器，成功后从本地移除。
     * AtomicBoolean 防止重复执行。
     *
     * ## 行为
     * - 非主进程直接跳过
     * - 读取 MMKV 中的待重传列表，遍历发送
     * - 发送成功则从本地移除；遇到失败即停止，剩余事件保留等待下次重试
     * - 使用 AtomicBoolean 防止上次重传未完成时重复执行
     */
    fun retryPendingEvents() {
        if (!isMainProcess()) {
            AppLogger.info("retryPendingEvents: skip in non-main process", tag = "EventTrack")
            return
        }
        // This is a snapshot taken before launch. Events queued after it go to the end of the list
        // and wait for a later pass.
        val pending = getPendingEvents()
        if (pending.isEmpty()) return
        // The flag is claimed only after the empty check, so an empty queue never holds it.
        if (!retrying.compareAndSet(false, true)) {
            AppLogger.info("retryPendingEvents: already running, skip", tag = "EventTrack")
            return
        }
        AppLogger.info("retryPendingEvents: ${pending.size} events to retry", tag = "EventTrack")
        if (!scope.isActive) {
            scope = createScope()
        }
        scope.launch {
            var sentCount = 0
            var failed: Exception? = null
            try {
                for (dt in pending) {
                    try {
                        val req = EventReq().apply {
                            event_name = dt.eventName
                            sid = RequestInfo.sessionId()
                            user_id = RequestInfo.userId()
                            // The event keeps its original creation time, while sid and user_id
                            // take their values at retry time.
                            timestamp = dt.createTime
                            text = dt.params
                            extra = gson.toJson(mapOf("tid" to DeviceInfo.deviceId()))
                        }
                        ApiClient.api().reportEvent(req)
                        sentCount++
                    } catch (e: Exception) {
                        failed = e
                        break
                    }
                }
                // sentCount equals the index of the event that failed. For example, a failure on
                // the third event is logged as index 2.
                if (failed != null) {
                    AppLogger.error("retryPendingEvents: failed at index $sentCount, will retry later", failed, tag = "EventTrack")
                }
                if (sentCount > 0) {
                    removeSentEvents(sentCount)
                    AppLogger.info("retryPendingEvents: sent $sentCount events", tag = "EventTrack")
                }
            } finally {
                retrying.set(false)
            }
        }
    }

    /** 初始化事件追踪: sends what earlier runs could not. */
    fun start() = retryPendingEvents()

    fun track(name: String, properties: Map<String, Any>) {
        val request = EventReq().apply {
            event_name = name
            sid = RequestInfo.sessionId()
            user_id = RequestInfo.userId()
            // Seconds since the epoch. The same value is stored as createTime, so a retry reports
            // the original time.
            timestamp = System.currentTimeMillis() / 1000
            val props = properties.withCommonParams()
            AppLogger.info("track event $name, properties=$props", tag = "EventTrack")
            text = gson.toJson(props)
            extra = gson.toJson(mapOf("tid" to DeviceInfo.deviceId()))
        }
        val dt = EventReqDt().apply {
            eventName = request.event_name
            createTime = request.timestamp
            params = request.text
        }
        // 事件持久化到本地，不因发送成功/失败而清除
        appendEventReq(dt)
        if (!scope.isActive) {
            scope = createScope()
        }
        scope.launch {
            try {
                ApiClient.api().reportEvent(request)
            } catch (e: Exception) {
                AppLogger.error("track event failed, queued for retry: ${request.event_name}", e, tag = "EventTrack")
                // Only the summary is queued. A retry rebuilds the request from it with the
                // session and user values current at that time.
                addPending(dt)
            }
        }
    }

    // 上报公共参数
    private fun Map<String, Any>.withCommonParams(): Map<String, Any> {
        // The common keys are applied after the copy, so they replace caller properties with the
        // same name. For example, a caller's "client" value becomes "android".
        val keyParams = this.toMutableMap()
        keyParams.putAll(
            mapOf(
                "client" to "android",
                "channel" to ThemeManager.channel(),
                "tfChannel" to ThemeManager.tfChannel(),
                "versionName" to ThemeManager.versionName(),
                "versionCode" to ThemeManager.versionCode(),
                "oaid" to ThemeManager.oaid().ifEmpty { MmkvStore.get("oaid", "") },
                "uid" to RequestInfo.userId(),
                "sid" to RequestInfo.sessionId(),
            )
        )
        return keyParams
    }

    /* SupervisorJob：单个上报协程失败不会取消其他上报 */
    private fun createScope(): CoroutineScope {
        // The handler logs failures that escape a coroutine; track and the retry loop already
        // catch the exceptions thrown by reportEvent.
        return CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("event_report") + CoroutineExceptionHandler { _, e ->
            AppLogger.error("track event error", e, tag = "EventTrack")
        })
    }
}
