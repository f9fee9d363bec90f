/*
 * Drives PPT generation for one session. startGenerate opens a stream whose callbacks are posted
 * to the main dispatcher, checked against the current stream handle, and turned into edits of
 * pptData and emissions on the public flows. When the stream sends [DONE],
 * syncAuthoritativeCompletion polls getPresentation until onReceivePptInfo reports a complete
 * snapshot, and emitGenerationDone then fires doneFlow. queryGeneratePptInfo takes the same
 * snapshot path up front and falls back to streaming when the snapshot is missing or still in
 * progress. A per-page regeneration stream buffers HTML in htmlBuffer and writes it into pptData
 * only at [DONE], while pageSyncEnabled holds.
 */
package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.utils.DeviceInfo
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.UpLoadLog
import com.dalrarix.network.params.DownloadSharePpt
import com.dalrarix.network.params.GPptChapter
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger
import org.json.JSONObject
import theme.ThemeManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * PPT 生成 ViewModel：持有生成状态（chapter、流句柄），创建/销毁 StreamApi，
 * 并把原始回调翻译为 flow emit。
 */
class GeneratePptViewModel : BaseViewModel() {

    /**
     * Supplies maxDuration and interval for the completion poll; the poll treats maxDuration as
     * milliseconds, since it compares it with elapsed nanoseconds divided by 1_000_000.
     */
    private val completionSyncPolicy = CompletionSyncPolicy()

    // ---- 对外 flow ----

    private val _messagesFlow = MutableSharedFlow<List<PptMessage>>(replay = 1)
    /**
     * Each emit carries a full copy of pendingMessages, not a delta, and replay = 1 lets a late
     * collector see the latest list.
     */
    val pptMessages: SharedFlow<List<PptMessage>> = _messagesFlow

    private val _doneFlow = MutableSharedFlow<Any>(replay = 1)
    /**
     * Can fire twice per run: once from the poll when the first page already has HTML, and once
     * from emitGenerationDone.
     */
    val doneFlow: SharedFlow<Any> = _doneFlow

    private val _regenerateFlow = MutableSharedFlow<Any>(replay = 1)
    /**
     * Emitted after a regeneration [DONE] or error event, but not on an interruption;
     * resetRegenerateState clears its replay before the next regeneration.
     */
    val regenerateFlow: SharedFlow<Any> = _regenerateFlow

    private val _errorFlow = MutableSharedFlow<GenerateError>(replay = 1)
    /**
     * The replayed error doubles as a gate: queryGeneratePptInfo does nothing while one is cached,
     * and startGenerate or clearGenerateError clears it.
     */
    val errorFlow: SharedFlow<GenerateError> = _errorFlow

    private val _regenerateErrorFlow = MutableSharedFlow<GenerateError>(replay = 1)
    val regenerateErrorFlow: SharedFlow<GenerateError> = _regenerateErrorFlow

    private val _titleFlow = MutableSharedFlow<String>(replay = 1)
    val titleFlow: SharedFlow<String> = _titleFlow

    /**
     * Has no replay, so a page-start emitted while nothing collects is lost.
     */
    private val _pageStartFlow = MutableSharedFlow<Any>()
    val pageStartFlow: SharedFlow<Any> = _pageStartFlow

    private val _selectedPageFlow = MutableSharedFlow<PptPage>(replay = 1)
    val selectedPageFlow: SharedFlow<PptPage> = _selectedPageFlow

    private val _pagesFlow = MutableSharedFlow<List<PptPage>>(replay = 1)
    val pagesFlow: SharedFlow<List<PptPage>> = _pagesFlow

    private val _shareResponseFlow = MutableSharedFlow<BaseResponse<String>>()
    val shareResponseFlow: SharedFlow<BaseResponse<String>> = _shareResponseFlow

    /**
     * No replay: true when outlines arrive, false on errors, timeouts and non-empty snapshots.
     */
    private val _loadingFlow = MutableSharedFlow<Boolean>()
    val loadingFlow: SharedFlow<Boolean> = _loadingFlow

    private val _downloadFlow = MutableSharedFlow<BaseResponse<DownloadSharePpt>>(replay = 1)
    val downloadFlow: SharedFlow<BaseResponse<DownloadSharePpt>> = _downloadFlow

    // ---- 内部状态 ----

    var generateApi: StreamApi? = null
    var regenerateApi: StreamApi? = null
    /**
     * Null until a query returns a snapshot; then true only when a non-empty logged-in uid equals
     * the snapshot's uid.
     */
    var isOwner: Boolean? = null
    var sessionId: String = ""
    var timeoutState = 0
    var reconnecting = false
    /**
     * -1 means nothing selected yet; selectPage compares against it to skip re-emitting the same
     * index.
     */
    private var selectedPageIndex = -1
    /**
     * Stream events edit this object in place, while onReceivePptInfo replaces it with each
     * received snapshot.
     */
    var pptData = GPptChapter()
        private set
    /** The deck's outline came (generation done): its download and outline actions can be used. */
    var outlineReady = false
    /** Pages finished, in percent of the outline, for the loading page. */
    val progress: Int get() = if (outlines.isEmpty()) 0 else pptData.pages.count { it.isFinish } * 100 / outlines.size
    /**
     * Filled by an outlines event, or from each page's voiceMd for a finished snapshot; progress
     * divides by its size, so with 8 entries and 3 finished pages it is 3 * 100 / 8 = 37 after
     * integer division.
     */
    val outlines: MutableList<String> = ArrayList()
    /**
     * Copy-on-write, so the toList snapshot taken inside a launched coroutine is consistent even
     * if clearMessages runs meanwhile.
     */
    private val pendingMessages = CopyOnWriteArrayList<PptMessage>()
    var lastQuestion = ""
    private var unusedText = ""
    /**
     * Collects the HTML of the page being regenerated; it reaches pptData only at [DONE].
     */
    val htmlBuffer = StringBuilder()
    var regeneratePageId = ""
        private set
    /**
     * Turned off by a regeneration error or interruption so no write happens afterwards;
     * resetRegenerateState turns it back on.
     */
    var pageSyncEnabled = true
    /**
     * Latched by emitGenerationDone and reset only by startGenerate; it suppresses interruption
     * errors, further polls and repeat done events.
     */
    private var generationDone = false
    /**
     * Set from each error event's code being 4002; while true, queryGeneratePptInfo returns at
     * once.
     */
    @Volatile private var sessionExpired = false
    private var completionJob: Job? = null
    private var queryJob: Job? = null
    // ---- 生命周期 ----

    override fun onCleared() {
        // Both jobs are cancelled and both streams closed so no poll or callback outlives the
        // ViewModel; the nulled handles also make late callbacks fail their identity checks.
        queryJob?.cancel(); queryJob = null
        completionJob?.cancel(); completionJob = null
        generateApi?.close(); generateApi = null
        regenerateApi?.close(); regenerateApi = null
        super.onCleared()
    }

    // ---- 生成流 ----

    fun startGenerate() {
        // A live handle means a stream is already running, so a second call is ignored; [DONE], an
        // error event or an interruption clears it.
        if (generateApi != null) return
        generationDone = false
        sessionExpired = false
        _errorFlow.resetReplayCache()
        completionJob?.cancel(); completionJob = null
        clearMessages()

        // Each start builds a fresh StreamApi; callbacks are matched against the exact instance,
        // not the path.
        val api = StreamApi("/api/presentation/generate")
            .withParams(mapOf("id" to sessionId))
            .withOnDataReceive(OnGenerateReference(this))
            .withOnInterrupted { reason, api -> onGenerateInterrupted(reason, api) }
            .withOnReconnect { reconnected ->
                // 重连后服务端重新下发内容，丢弃已缓存的消息
                viewModelScope.launch(Dispatchers.Main.immediate) { GenerateReconnectContinuation(this@GeneratePptViewModel, reconnected)() }
            }
        // Stored before restart so that the first callbacks already pass the identity check in
        // onGenerate.
        generateApi = api
        api.restart()
    }

    fun onGenerate(data: String, api: StreamApi) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            // Callbacks from a stream that was closed or replaced are dropped by this identity
            // check, so late data from an old connection cannot touch the current pptData.
            if (generateApi !== api) return@launch
            handleGenerate(data, api)
        }
    }

    /**
     * For the current stream it closes and forgets the handle and drops buffered messages, but
     * reports an error only when generation has not completed.
     */
    private fun onGenerateInterrupted(reason: InterruptReason, api: StreamApi) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            if (generateApi !== api) return@launch
            api.close()
            generateApi = null
            clearMessages()
            if (generationDone) return@launch
            // The when has no else branch, so any new InterruptReason value needs its own message
            // here.
            val message = when (reason) {
                InterruptReason.CLOSED_WITHOUT_TERMINAL -> "生成连接提前结束，请重试"
                InterruptReason.RETRIES_EXHAUSTED,
                InterruptReason.FAILURE_WITHOUT_RETRY -> "生成内容时网络连接中断，请重试"
            }
            // Loading is switched off before the error is emitted, so the error shows without a
            // spinner.
            _loadingFlow.emit(false)
            _errorFlow.emit(GenerateError(-1, message, true))
        }
    }

    /**
     * Runs on the main thread via onGenerate; any exception, such as malformed JSON, is caught and
     * only logged, so a bad event is skipped.
     */
    private fun handleGenerate(data: String, api: StreamApi) = runCatching {
        if (generateApi !== api) return@runCatching
        // The stream end is not taken as completion: the handle is dropped and the server snapshot
        // is polled instead.
        if (data == "[DONE]") {
            api.close()
            if (generateApi === api) generateApi = null
            syncAuthoritativeCompletion()
            return@runCatching
        }
        val json = JSONObject(data)
        when (json.optString("type")) {
            "append-text" -> {
                val textType = json.optString("textType")
                val text = json.optString("text")
                // The raw event JSON is kept as the message, whatever its textType.
                pendingMessages.add(PptMessage(data))
                viewModelScope.launch {
                    _messagesFlow.emit(pendingMessages.toList())
                }
                // Style text extends the deck style; html text goes to the page opened by the last
                // page-start and is dropped when none is open.
                if (textType == "style") pptData.style = (pptData.style ?: "") + text
                else if (textType == "html") pptData.curHtmlPage?.let { it.html = it.html + text }
            }
            "outlines" -> {
                val arr = json.optJSONArray("data")
                if (arr != null) {
                    // Only a present data array replaces outlines; without it the old list stays.
                    outlines.clear()
                    for (i in 0 until arr.length()) outlines.add(arr.optString(i))
                }
                viewModelScope.launch { _loadingFlow.emit(true) }
            }
            "error" -> {
                val err = gson(true).fromJson(data, GenerateError::class.java)
                if (err != null) {
                    // Assigned from the comparison, so a later error with another code clears the
                    // flag.
                    sessionExpired = err.code == 4002
                    api.close()
                    if (generateApi === api) generateApi = null
                    // Stopping the poll keeps a later timeout error from following this one.
                    completionJob?.cancel(); completionJob = null
                    clearMessages()
                    viewModelScope.launch {
                        _loadingFlow.emit(false)
                        _errorFlow.emit(err)
                    }
                }
            }
            "title" -> {
                pptData.title = json.optString("data")
                viewModelScope.launch { _titleFlow.emit(pptData.title ?: "") }
            }
            "page-start" -> {
                // index is the count of pages stored so far, so with 3 stored pages the new page
                // gets index 3; page-end relies on index 0 to spot the first page.
                val page = PptPage().apply {
                    id = json.optString("id")
                    pageNum = json.optInt("pageNum")
                    index = pptData.pages.size
                }
                pptData.curHtmlPage = page
                viewModelScope.launch { _pageStartFlow.emit(Any()) }
            }
            "generated" -> {
                val resultJson = json.optJSONObject("result")
                // A snapshot embedded in the stream goes through the same reconciliation as a
                // polled one; its completeness result is ignored here.
                if (resultJson != null) onReceivePptInfo(gson(true).fromJson(resultJson.toString(), GPptChapter::class.java))
            }
            "page-end" -> {
                // The end of the page with index 0 triggers the analytics upload, which runs in
                // its own coroutine.
                if (pptData.curHtmlPage?.index == 0) {
                    val comesIpU = ClientInfoUtils.buildEncryptedPayload()
                    val appVersion = ThemeManager.themeName()
                    val comeUa = ClientInfoUtils.getUserAgent()
                    val comesIp = ClientInfoUtils.getIpAddress(true)
                    val sid = MmkvStore.get("oaid", "") as String
                    val params = mapOf("ppt" to true, "id" to sessionId)
                    val event = gson(true).toJson(params)
                    val log = UpLoadLog(
                        "form", sid,
                        appVersion, DeviceInfo.deviceId(),
                        comeUa, comesIp, DeviceInfo.deviceId(), event
                    )
                    viewModelScope.launch { ApiClient.apiService().uploadAnalyticsConversion(comesIpU, log) }
                }
                // upsertPage's result is copied back into the same list, so anything holding
                // pptData.pages sees the change.
                pptData.curHtmlPage?.let { it.isFinish = true; val pages = upsertPage(pptData.pages, it); pptData.pages.clear(); pptData.pages.addAll(pages) }
                // With no open page, further html text is dropped until the next page-start.
                pptData.curHtmlPage = null
                viewModelScope.launch { _pagesFlow.emit(copyPages(pptData.pages)) }
                // The first page is selected automatically only while nothing has been selected
                // yet.
                if (selectedPageFlow.currentValue() == null) {
                    setSelectedPageIndex(0)
                }
            }
        }
    }.onFailure { AppLogger.error("onGenerate", it) }

    /**
     * Returns whether reconcileSnapshot judges the server snapshot complete, from the stored
     * pages, the received pages and info.pageNum. The received chapter becomes pptData with the
     * reconciled pages; when incomplete, mergeChapterFields gets old and new chapter, and the page
     * being streamed carries over so html text keeps landing on it.
     */
    private fun onReceivePptInfo(info: GPptChapter): Boolean {
        // Copied before pptData is replaced, since the reconciliation needs the old pages.
        val previousPages = pptData.pages.toList()
        val selectedPage = selectedPageFlow.currentValue()
        val receivedPages = info.pages.toList()
        val reconciliation = reconcileSnapshot(previousPages, receivedPages, info.pageNum)
        receivedPages.forEach { page -> page.isFinish = true }
        val pages = reconciliation.pages
        if (!reconciliation.serverSnapshotComplete) {
            mergeChapterFields(pptData, info)
            info.curHtmlPage = pptData.curHtmlPage
        }
        info.pages.clear()
        info.pages.addAll(pages)
        pptData = info
        // With no pages, nothing is emitted and the loading state is left unchanged.
        if (pages.isEmpty()) return reconciliation.serverSnapshotComplete
        // getOrNull below means an index outside the new pages emits no selection.
        val selectedIndex = findPageIndex(pages, selectedPage)
        viewModelScope.launch {
            _titleFlow.emit(info.title ?: "")
            _loadingFlow.emit(false)
            _pagesFlow.emit(copyPages(pages))
            pages.getOrNull(selectedIndex)?.let { page ->
                selectedPageIndex = page.index
                _selectedPageFlow.emit(page)
            }
        }
        return reconciliation.serverSnapshotComplete
    }

    // ---- 重生成流 ----

    fun onRegenerateEntry(pageId: String, markdown: String, registered: Boolean) {
        // Closing the running regeneration first keeps one page regenerating at a time; its late
        // callbacks fail the identity check.
        regenerateApi?.close(); regenerateApi = null
        resetRegenerateState()
        regeneratePageId = pageId
        val api = StreamApi("/api/presentation-page/$pageId/regeneration")
            .withParams(mapOf("actionType" to if (!registered) 1 else 0))
            .withOnDataReceive { data, api -> onRegenerate(data, api, pageId, markdown) }
            .withOnInterrupted { reason, api -> onRegenerateInterrupted(reason, api, pageId) }
            .withOnReconnect { reconnected ->
                // 重连后服务端重新下发单页内容，重置已累积的状态
                viewModelScope.launch(Dispatchers.Main.immediate) { RegenerateReconnectContinuation(this@GeneratePptViewModel, reconnected)() }
            }
        regenerateApi = api
        api.restart()
    }

    private fun onRegenerate(data: String, api: StreamApi, pageId: String, markdown: String) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            if (regenerateApi !== api) return@launch
            handleRegenerate(data, api, pageId, markdown)
        }
    }

    private fun onRegenerateInterrupted(reason: InterruptReason, api: StreamApi, pageId: String) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            if (regenerateApi !== api) return@launch
            api.close()
            regenerateApi = null
            // Disabling sync here keeps a stray [DONE] from writing partial HTML.
            pageSyncEnabled = false
            pptData.pages.firstOrNull { it.id == pageId }?.isRegenerate = false
            htmlBuffer.clear()
            val message = when (reason) {
                InterruptReason.CLOSED_WITHOUT_TERMINAL -> "单页生成连接提前结束，请重试"
                InterruptReason.RETRIES_EXHAUSTED,
                InterruptReason.FAILURE_WITHOUT_RETRY -> "单页生成时网络连接中断，请重试"
            }
            _regenerateErrorFlow.emit(GenerateError(-1, message, true))
        }
    }

    /**
     * Page HTML is only buffered while the stream runs; on [DONE] the page at index 2, with 5
     * outlines, gets html, voiceMd and outlines[2] set together.
     */
    private fun handleRegenerate(data: String, api: StreamApi, pageId: String, markdown: String) = runCatching {
        if (regenerateApi !== api) return@runCatching
        if (data == "[DONE]") {
            if (pageSyncEnabled) {
                val idx = pptData.pages.indexOfFirst { it.id == pageId }
                if (idx != -1) {
                    pptData.pages[idx].html = htmlBuffer.toString()
                    pptData.pages[idx].voiceMd = markdown
                    pptData.pages[idx].isRegenerate = false
                    // outlines is indexed like pptData.pages, so an index out of range is skipped.
                    if (idx in outlines.indices) outlines[idx] = markdown
                }
            }
            // Emitted even when sync is off or the page is gone, so the screen always leaves the
            // regenerating state.
            viewModelScope.launch { _regenerateFlow.emit(Any()) }
            api.close()
            if (regenerateApi === api) regenerateApi = null
            return@runCatching
        }
        val json = JSONObject(data)
        when (json.optString("type")) {
            "append-text" -> {
                val textType = json.optString("textType")
                val text = json.optString("text")
                if (textType == "html") htmlBuffer.append(text)
            }
            "error" -> {
                // State is reset before parsing, so an error event that parses to null still stops
                // the regeneration, but emits nothing.
                api.close()
                regenerateApi = null
                pageSyncEnabled = false
                pptData.pages.firstOrNull { it.id == pageId }?.isRegenerate = false
                htmlBuffer.clear()
                val err = gson(true).fromJson(data, GenerateError::class.java)
                if (err != null) {
                    viewModelScope.launch {
                        _regenerateFlow.emit(Any())
                        _regenerateErrorFlow.emit(err)
                    }
                }
            }
            "title" -> {
                pptData.title = json.optString("data")
                viewModelScope.launch { _titleFlow.emit(pptData.title ?: "") }
            }
        }
    }.onFailure { AppLogger.error("onRegenerate", it) }

    // ---- 非流式 API ----

    fun queryGeneratePptInfo() {
        // Skipped once the session is marked expired.
        if (sessionExpired) return
        // While an error is still replayed, no query starts until clearGenerateError is called.
        if (_errorFlow.replayCache.isNotEmpty()) return
        // Only one query runs at a time; queryJob is cleared in finally, including on
        // cancellation.
        if (queryJob?.isActive == true) return
        queryJob = viewModelScope.launch {
            try {
                // Network exceptions become null and are handled like a failed response.
                val response = runCatching {
                    ApiClient.apiService().getPresentation(sessionId)
                }.getOrNull()
                val info = response
                    ?.takeIf { it.isSuc() }
                    ?.data as? GPptChapter
                // A failed response, a non-success one, or data of another type all fall back to
                // streaming.
                if (info == null) {
                    // 查询失败按生成中处理，继续流式生成，确保用户不会卡在 loading。
                    startGenerate()
                    return@launch
                }
                val uid = UserServiceProvider.userInfo?.uid
                isOwner = !uid.isNullOrEmpty() && info.uid == uid
                // An incomplete snapshot resumes streaming; startGenerate itself returns if a
                // stream already exists.
                if (!onReceivePptInfo(info)) {
                    // 快照为正在生成态，继续走流式生成
                    startGenerate()
                } else {
                    // 已生成完成的快照也同步到 outlines
                    val pages = pptData.pages.toList()
                    // One outline entry per page, taken from its voiceMd.
                    outlines.clear()
                    outlines.addAll(pages.map { it.voiceMd })
                    emitGenerationDone()
                }
            } finally {
                queryJob = null
            }
        }
    }

    /**
     * A thrown call becomes BaseResponse("", -1) so collectors still get a response; lastQuestion
     * changes only on a successful, non-empty result.
     */
    fun sharePpt(): Job = viewModelScope.launch {
        val response = runCatching {
            ApiClient.apiService().getPresentationShare(sessionId)
        }.getOrElse { BaseResponse("", -1) }
        if (response.isSuc() && response.data?.isNotEmpty() == true) lastQuestion = response.data!!
        _shareResponseFlow.emit(response)
    }

    fun clearGenerateError() {
        _errorFlow.resetReplayCache()
    }

    fun clearRetryError() {
        _regenerateErrorFlow.resetReplayCache()
    }

    /**
     * Keyed by index, not identity: a different page object with the same index emits nothing.
     */
    fun selectPage(page: PptPage) {
        if (page.index == selectedPageIndex) return
        selectedPageIndex = page.index
        viewModelScope.launch { _selectedPageFlow.emit(page) }
    }

    /**
     * An index out of range is ignored.
     */
    fun setSelectedPageIndex(index: Int) {
        val page = pptData.pages.getOrNull(index)
        if (page != null) {
            selectPage(page)
        }
    }

    // ---- 工具 ----

    /** A page is being generated again (until the next one): [getTargetPageId] names it. */
    fun isRegenerating() = regeneratePageId.isNotEmpty()

    fun getTargetPageId() = regeneratePageId

    /**
     * Emits nothing, so pptMessages keeps replaying the last list until the next append-text.
     */
    fun clearMessages() { pendingMessages.clear() }

    fun resetRegenerateState() {
        _regenerateFlow.resetReplayCache()
        _regenerateErrorFlow.resetReplayCache()
        pageSyncEnabled = true
        htmlBuffer.clear()
    }

    /**
     * 流结束后轮询服务端快照，等待页面/大纲达到权威完成状态；超时则发出错误。
     */
    fun syncAuthoritativeCompletion() {
        // Does nothing after completion or while a poll is already running.
        if (generationDone) return
        if (completionJob?.isActive == true) return
        completionJob = viewModelScope.launch {
            val startTime = System.nanoTime()
            var firstHtmlLoaded = false
            // Each round fetches the snapshot; a complete one ends the loop with true, a timeout
            // yields null.
            val completed = withTimeoutOrNull(completionSyncPolicy.maxDuration) {
                while (isActive) {
                    val response = runCatching {
                        ApiClient.apiService().getPresentation(sessionId)
                    }.getOrNull()
                    val info = response
                        ?.takeIf { it.isSuc() }
                        ?.data as? GPptChapter
                    if (info != null) {
                        if (onReceivePptInfo(info)) {
                            emitGenerationDone()
                            return@withTimeoutOrNull true
                        }
                        // The first page can be used already: the page hears of it once, and the
                        // poll goes on to the complete snapshot.
                        if (!firstHtmlLoaded && !info.pages.firstOrNull()?.html.isNullOrEmpty()) {
                            firstHtmlLoaded = true
                            _doneFlow.emit(Any())
                        }
                    }
                    val elapsed = System.nanoTime() - startTime
                    // If maxDuration were 10000 and interval 2000, after 9500 ms remaining is 500,
                    // so the last delay shrinks to 500 ms.
                    val remaining = completionSyncPolicy.maxDuration - elapsed / 1_000_000L
                    if (remaining <= 0) break
                    delay(minOf(completionSyncPolicy.interval, remaining))
                }
                false
            } == true
            // No timeout error when the job was cancelled, for example by an error event, or when
            // completion was reached another way.
            if (completed || !isActive || generationDone) return@launch
            _loadingFlow.emit(false)
            _errorFlow.emit(GenerateError(-1, "生成内容同步超时，请重试", true))
        }
    }

    /**
     * Latches generationDone and stops the poll before emitting, so doneFlow gets this event only
     * once per run.
     */
    private fun emitGenerationDone() {
        if (generationDone) return
        generationDone = true
        completionJob?.cancel()
        completionJob = null
        viewModelScope.launch {
            _doneFlow.emit(Any())
        }
    }
}
