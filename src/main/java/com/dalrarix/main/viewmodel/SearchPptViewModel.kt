/*
 * Runs a streamed PPT generation for one search result and exposes its progress, pages, selection,
 * errors and share or download links to the UI through SharedFlows. generate opens a StreamApi and
 * stores it in currentApi, and every stream callback hops to the main dispatcher and drops itself
 * unless its source is still currentApi. onGenerate handles each stream event type and builds up
 * the shared chapter. A terminal event such as [DONE], an error or an interruption closes the
 * stream and clears currentApi. The generating flag carries whether the last run failed, so the
 * next generate does a full reset before it starts.
 */
package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.urlEncode
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.DownloadSharePpt
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptLoadingMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.response.BaseResponse
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject

/**
 * 搜索PPT 流式生成与状态管理
 */
class SearchPptViewModel : BaseViewModel() {

    /**
     * Shared generation state that the stream handlers write to: pptId, style, pageList, page
     * count and the page that receives streamed html; the share and download calls read pptId from
     * it.
     */
    val chapter: PptChapter = PptChapter()

    /**
     * 当前选中的 PPT 页面
     */
    private var selectedPage: PptPage? = null

    /**
     * 当前生成流式 API（用于 close/重连等）
     */
    private var currentApi: StreamApi? = null

    /**
     * 上次生成是否因出错或中断而结束（下次生成前需完整重置状态）
     */
    var generating = false
        /**
         * Set to true only by the error and interrupt paths, and to false by [DONE] and by
         * generate once its full reset has run.
         */
        private set

    /**
     * Sent as the only request parameter of generate; query is read only when share and download
     * paths are built.
     */
    var searchResultId: String = ""
    var query: String = ""

    /**
     * 加载中消息列表（包含文稿追加与进度消息）
     */
    private val loadingMessageList = CopyOnWriteArrayList<PptLoadingMessage>()

    /**
     * Replay of 1 lets a collector that subscribes late get the latest snapshot; every emit sends
     * a toList copy, so later edits to loadingMessageList do not change a list that was already
     * emitted.
     */
    private val _mutableLoadingMessages = MutableSharedFlow<List<PptLoadingMessage>>(1)
    val loadingMessages: SharedFlow<List<PptLoadingMessage>> = _mutableLoadingMessages

    private val _mutableStarted = MutableSharedFlow<Any>(1)
    /** 收到 [DONE] 后发出的生成结束事件 */
    val started: SharedFlow<Any> = _mutableStarted

    /**
     * There is no replay or buffer, so an error emitted while nothing is collecting is dropped,
     * not stored.
     */
    private val _mutableError = MutableSharedFlow<GenerateError>()
    val error: SharedFlow<GenerateError> = _mutableError

    private val _mutablePageSelected = MutableSharedFlow<PptPage>(1)
    val pageSelected: SharedFlow<PptPage> = _mutablePageSelected

    private val _mutablePages = MutableSharedFlow<List<PptPage>>(1)
    val pages: SharedFlow<List<PptPage>> = _mutablePages

    /**
     * 选中页面
     */
    fun selectPage(page: PptPage) {
        // Main.immediate runs this at once when the caller is already on the main thread, so
        // selectedPage is set before the emit is seen.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            selectedPage = page
            _mutablePageSelected.emit(page)
        }
    }

    /**
     * 按下标选择页面
     */
    /**
     * True when the app's export task of this PPT already holds its file, so the page shown can
     * take the download flow again.
     */
    fun checkExportTaskStatus(page: PptPage): Boolean {
        val task = com.dalrarix.framework.utils.ViewModelLocator.instance
            .getViewModel(com.dalrarix.common.viewmodel.AppViewModel::class.java).searchPptExportTask
        // All three conditions must hold; a task that belongs to a different pptId or has no file
        // yet gives false.
        return task != null && task.pptId == chapter.pptId && task.file != null
    }

    fun selectPageByIndex(index: Int) {
        // An index past the end, or an empty page list, returns without doing anything, so
        // selection and pageSelected keep their old values.
        val page = chapter.pageList.getOrNull(index) ?: return
        selectPage(page)
    }

    /**
     * Like error, this has no replay, so only active collectors see a share result.
     */
    private val _mutableShareResult = MutableSharedFlow<BaseResponse<String>>()
    val shareResult: SharedFlow<BaseResponse<String>> = _mutableShareResult

    private val _mutableGeneratingState = MutableSharedFlow<Boolean>(1)
    val generatingState: SharedFlow<Boolean> = _mutableGeneratingState

    /**
     * PPT 分享链接
     * - 生成分享链接接口成功后写入
     */
    var shareUrl: String = ""

    private val _mutableDownloadResult = MutableSharedFlow<BaseResponse<DownloadSharePpt>>(1)
    val downloadResult: SharedFlow<BaseResponse<DownloadSharePpt>> = _mutableDownloadResult

    /**
     * Closing the stream first means no further callbacks arrive after the scope is gone.
     */
    override fun onCleared() {
        currentApi?.close()
        currentApi = null
        super.onCleared()
    }

    /**
     * Loading messages are not cleared here; each caller that needs them empty clears them itself.
     */
    suspend fun resetState(resetStyleAndId: Boolean = false) {
        chapter.pageCount = 0
        chapter.pageList.clear()
        chapter.curHtmlPage = null
        chapter.curVoicePage = null
        chapter.curAnimPage = null
        selectedPage = null
        if (resetStyleAndId) {
            chapter.style = ""
            chapter.pptId = ""
        }
        // Emits an empty list so collectors drop the pages that were shown.
        _mutablePages.emit(emptyList())
    }

    /**
     * 发起生成：开始前先 close 旧 api，并重置状态
     *
     * onGenerate 内部会用 `if (currentApi != api) return` 来丢弃过期回调。
     */
    fun generate() {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            currentApi?.close()
            currentApi = null

            // 上次生成出错或中断过，则先完整重置（含 style 与 pptId）
            if (generating) {
                resetState(true)
                generating = false
            }

            // 清空加载中消息
            loadingMessageList.clear()
            // Sends an empty snapshot so the loading view starts blank for the new run.
            _mutableLoadingMessages.emit(loadingMessageList.toList())

            val api = StreamApi("/api/search-ppt/generate")
                .withParams(
                    mapOf(
                        "searchResultId" to searchResultId
                    )
                )
                .withOnDataReceive { data, emitter ->
                    onGenerate(data, emitter)
                }
                // 重连后丢弃已生成内容，重新开始
                .withOnReconnect { reconnectedApi ->
                    viewModelScope.launch(Dispatchers.Main.immediate) {
                        // A reconnect of a stream that has since been replaced or closed is
                        // ignored, so it cannot wipe a newer run's pages.
                        if (currentApi != reconnectedApi) return@launch
                        resetState()
                        loadingMessageList.clear()
                        _mutableLoadingMessages.emit(loadingMessageList.toList())
                        _mutableGeneratingState.emit(true)
                    }
                }
                .withOnInterrupted { reason, oldApi ->
                    onGenerateInterrupted(reason, oldApi)
                }
            // Must be assigned before restart so that the first callbacks from this api pass the
            // currentApi checks in onGenerate and onGenerateInterrupted.
            currentApi = api
            _mutableGeneratingState.emit(true)

            // 首个请求
            api.restart()
        }
    }

    /**
     * 当前是否存在进行中的生成连接
     */
    fun hasCurrentApi(): Boolean = currentApi != null

    // ---------- 内部处理 ----------

    /**
     * 处理流式生成事件
     *
     * 不同 type 有的直接修改 ViewModel 内部状态，有的通过 SharedFlow 通知 UI。
     */
    private fun onGenerate(data: String, source: StreamApi) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            // 丢弃过期回调
            if (currentApi != source) return@launch

            try {
                if (currentApi != source) return@launch
                // The end marker is a plain string and not JSON, so it is checked before parsing.
                if (data == "[DONE]") {
                    // done event
                    source.close()
                    if (currentApi == source) {
                        currentApi = null
                    }
                    selectedPage = null
                    // Leaving generating false keeps pptId and style for sharing, and the next
                    // generate skips the full reset.
                    generating = false
                    _mutableGeneratingState.emit(false)
                    _mutableStarted.emit(Any())
                    return@launch
                }
                // Data that is not valid JSON throws here; the catch below only logs it, so
                // nothing is emitted for that event.
                val json = JSONObject(data)
                when (json.optString("type")) {
                    "ppt-initialized" -> {
                        // pptId is null only when the "data" object is missing, and in that case
                        // the event is ignored.
                        val pptId = json.optJSONObject("data")?.optString("id")
                        if (pptId != null) {
                            chapter.pptId = pptId
                            _mutableGeneratingState.emit(true)
                        }
                    }

                    "generated" -> {
                        val result = json.optJSONObject("result")
                        if (result != null) {
                            result.optString("pptId")?.let { chapter.pptId = it }
                            result.optString("style")?.let { chapter.style = it }
                        }
                        val pagesJson = result?.optJSONArray("pages")?.toString()
                        if (!pagesJson.isNullOrEmpty()) {
                            // A "generated" result replaces the whole page list, including pages
                            // that were built up from outline events.
                            chapter.pageList.clear()
                            val list: List<PptPage> = GsonExt.gson(true).fromJson(
                                pagesJson,
                                object : TypeToken<List<PptPage>>() {}.type
                            )
                            chapter.pageList.addAll(list)

                            // Renumbers pages by their position; for example, a result with 3
                            // pages gets indexes 0, 1 and 2, whatever values came in the JSON.
                            chapter.pageList.forEachIndexed { index, page -> page.index = index }

                            selectedPage = null
                            _mutableGeneratingState.emit(false)
                            _mutablePages.emit(chapter.pageList.toList())
                            // 默认定位到第一页
                            selectPageByIndex(0)
                        }
                    }

                    "progress" -> {
                        // A missing or non-numeric "data" value yields 0; a value of 40 becomes a
                        // set-progress message with the value "40".
                        val progressValue = json.optInt("data")
                        loadingMessageList.add(
                            PptLoadingMessage(
                                type = "set-progress",
                                value = progressValue.toString(),
                            )
                        )
                        _mutableLoadingMessages.emit(loadingMessageList.toList())
                    }

                    "append-text" -> {
                        val textType = json.optString("textType")
                        val text = json.optString("text")
                        // A textType other than style, text or html is ignored.
                        when (textType) {
                            "style" -> {
                                chapter.style += text
                            }

                            "text" -> {
                                loadingMessageList.add(
                                    PptLoadingMessage(
                                        type = "append-text",
                                        value = text,
                                    )
                                )
                                _mutableLoadingMessages.emit(loadingMessageList.toList())
                            }

                            "html" -> {
                                // Html text is kept only after a page-start has matched a known
                                // page; before that it is dropped.
                                val targetPage = chapter.curHtmlPage
                                if (targetPage != null) {
                                    targetPage.html += text
                                }
                            }
                        }
                    }

                    "outline-page-start" -> {
                        val id = json.optString("id")
                        // An id already in the list reuses that page; a new id appends a page, so
                        // with 3 pages present the new one gets index 3.
                        val page: PptPage = chapter.pageList.firstOrNull { it.id == id } ?: PptPage().also {
                            chapter.pageList.add(it)
                        }
                        page.id = id
                        page.pageNum = json.optInt("pageNum")
                        page.index = chapter.pageList.indexOf(page)
                    }

                    "page-start" -> {
                        val id = json.optString("id")
                        // An id that matches no page sets this to null, so html is dropped until
                        // the next matching page-start.
                        chapter.curHtmlPage = chapter.pageList.firstOrNull { it.id == id }
                    }

                    "page-end" -> {
                        _mutablePages.emit(chapter.pageList.toList())
                        // Only the first page-end with nothing selected picks page 0; later
                        // page-ends keep the user's choice.
                        if (selectedPage == null) {
                            selectPageByIndex(0)
                        }
                    }

                    "error" -> {
                        // If the error payload cannot be parsed, a generic retryable error with
                        // code -1 is used instead.
                        val error = runCatching {
                            GsonExt.gson(true).fromJson(data, GenerateError::class.java)
                        }.getOrNull() ?: GenerateError(-1, "生成失败，请重试", true)

                        // 出错时关闭连接并停止生成
                        source.close()
                        if (currentApi == source) {
                            currentApi = null
                        }
                        // Marks the run as failed, so the next generate fully resets the state,
                        // including style and pptId.
                        generating = true
                        _mutableGeneratingState.emit(false)
                        _mutableError.emit(error)
                    }
                }
            } catch (t: Throwable) {
                AppLogger.error("onGenerate", t)
            }
        }
    }

    private fun onGenerateInterrupted(reason: InterruptReason, source: StreamApi) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            // A stale or already replaced stream cannot report an interruption for the current
            // run.
            if (currentApi != source) return@launch
            source.close()
            currentApi = null
            generating = true
            _mutableGeneratingState.emit(false)
            // Each InterruptReason value maps to a message; two of them share the
            // network-interrupted text.
            val message = when (reason) {
                InterruptReason.CLOSED_WITHOUT_TERMINAL -> "生成连接提前结束，请重试"
                InterruptReason.RETRIES_EXHAUSTED -> "生成内容时网络连接中断，请重试"
                InterruptReason.FAILURE_WITHOUT_RETRY -> "生成内容时网络连接中断，请重试"
            }
            _mutableError.emit(GenerateError(-1, message, true))
        }
    }

    /**
     * 分享 PPT：创建分享链接
     */
    fun sharePpt(): Job = viewModelScope.launch {
        val api = ApiClient.apiService()
        // The pptId value is passed both as the first argument and inside the share path.
        val loading = chapter.pptId
        val payload = com.dalrarix.network.params.SearchPptShareReq(
            "/ppt-mini?pptId=${chapter.pptId}&q=${query.take(30).urlEncode()}"
        )
        // Any thrown failure becomes BaseResponse("", -1), which is still emitted, so collectors
        // always get a result.
        val resp = runCatching { api.createSearchPptShare(loading, payload) }.getOrElse { BaseResponse("", -1) }
        if (resp.isSuc() && !resp.data.isNullOrEmpty()) {
            // shareUrl changes only on a successful response with non-empty data; otherwise it
            // keeps its earlier value.
            shareUrl = resp.data!!
        }
        _mutableShareResult.emit(resp)
    }

    /**
     * 分享 PPT：创建下载链接
     */
    fun downloadSharePpt(): Job = viewModelScope.launch {
        val api = ApiClient.apiService()
        val loading = chapter.pptId
        val payload = com.dalrarix.network.params.SearchPptShareReq(
            "/ppt-mini?pptId=${chapter.pptId}&q=${query.take(30).urlEncode()}"
        )
        val resp = api.createSearchPptDownloadShare(loading, payload)
        // The response is emitted as it was returned; replay of 1 lets a collector that subscribes
        // later still read the last download result.
        _mutableDownloadResult.emit(resp)
    }

}
