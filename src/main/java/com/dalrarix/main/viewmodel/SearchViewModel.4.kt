package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.network.base.SseClient
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkData
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.GenerateTableData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import com.dalrarix.network.params.UpdateNodeRefData
import coroutine.launchSafely
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.AppLogger

class SearchViewModel : BaseViewModel() {
    val stateLock = Any()

    // -------------------- 数据容器 --------------------

    private val consoleMessages = mutableListOf<ConsoleMessage>()

    private val strongResearchSteps = mutableListOf<SearchParams.StrongResearchStep>()

    /**
     * Iteration works on a snapshot, so adds made while the list is being emitted do not throw.
     */
    val h5Requests = CopyOnWriteArrayList<BaseH5Req>()

    /**
     * With no replay, image groups emitted while no collector is subscribed are dropped.
     */
    private val imageGroupsFlow = MutableSharedFlow<List<SearchParams.ImageGroup>>()

    /**
     * replay = 1 lets a collector that subscribes late still receive the latest calendar value.
     * dictFlow works the same way.
     */
    private val calendarFlow = MutableSharedFlow<CommonDataBean<CalendarData>>(replay = 1)

    val rawBlocks = CopyOnWriteArrayList<String>()
    val answerParts = ArrayList<String>()
    val answerChunks = ArrayList<String>()
    val answerSummaries = ArrayList<String>()
    val answerBuffer = ArrayList<String>()

    val extraBoxes: MutableList<SearchParams.ExtraBox> = ArrayList()
    val answerLinkNumHighlights: MutableList<String> = ArrayList()
    val recommendedQuestions: MutableList<String> = ArrayList()

    private val dictFlow = MutableSharedFlow<CommonDataBean<DictData>>(replay = 1)
    // -------------------- LiveData / Flows --------------------
    val completeLiveData = MutableLiveData<Boolean>()
    val answerLinksData = MutableLiveData<List<String>>()
    val htmlGenerableLiveData = MutableLiveData<SearchParams.HtmlGenerable>()
    val answerTextData = MutableLiveData<String>()
    val researchUseData = MutableLiveData<SearchParams.ResearchUseData>()
    val loadingState = MutableLiveData<Boolean>()
    val answerDone2 = MutableLiveData<Boolean>()

    val isExpandedLiveData = MutableLiveData<Boolean>()
    // 引用区
    val referenceListLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()
    val extraReferencesLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()
    // 错误标志
    val errorFlagLiveData = MutableLiveData<Boolean>()
    val extraBoxesState = MutableLiveData<Boolean>()
    val contentLiveData = MutableLiveData<String>()
    // 辅助文本
    var query: String = ""
    var historyAnswer = ""
    var realQuestion = "" // 要问的问题
    var resultId = ""
    var presentationId = ""
    var mistakeTopicId = ""
    // 网盘
    val panLinksLiveData = MutableLiveData<List<SearchParams.PanLink>>()
    // 官网
    val officialWebsite = MutableLiveData<SearchParams.OfficialWebsite>()
    val contentReadyState = MutableLiveData<Boolean>()

    var blockDataInfo: SearchParams.BlockDataInfo? = null
    var aborted = false
    var isSearching = false
    var isThinkRunning = true

    // -------------------- State / Flags --------------------
    var imageList: List<SearchParams.ImageData>? = null
    var originReferNums: List<Int>? = null
    var generateTableHeaders: List<String>? = null
    var currentQuery: String? = null
    var autoScroll = true
    var isFirstLoad = false
    var isOffline = false
    var h5Ready = false
    var fileName = ""
    // -------------------- SSE / Session --------------------
    var sseClient: SseClient? = null
    private var currentRequest: ReplayContext? = null
    var pendingTask: SearchTask? = null
    var searchView: SearchPageViewModel? = null
    lateinit var searchData: SearchParams.SearchData
    var enabled = true
    var sessionId = ""
    var currentSearchId = ""
    var pageSize = 50
    var answerModel: String = ""
    var searchModel: String = ""
    var searchType: String = ""
    // -------------------- 深度思考 --------------------
    var deepThinkData: DeepThinkData? = null
    var thinkNodes: MutableList<ThinKNodeData> = ArrayList()
    val nodeRefUpdates: MutableList<UpdateNodeRefData> = ArrayList()

    var searchMode: String = "detail"

    @Volatile private var generation: Long = 0L
    private val answerBuilder2 = StringBuilder()
    private val answerBuffer2 = StringBuilder()
    val events: StateFlow<GenerateState> = generateState
    val tableDataFlow: SharedFlow<GenerateTableData?> = generateTableFlow

    //生成html
    var isReportLoadingLiveData = MutableLiveData<Boolean>()
    var htmlReportState = MutableLiveData<Boolean>()
    var htmlReports = ArrayList<SearchParams.HtmlReport>()
    val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> = consoleFlow

    /**
     * 初始化历史数据，例如打开某个会话
     */
    fun initOneHistoryData(data: SearchParams.SearchResultItem?, context: ReplayContext?) {
        // Must run on the main thread: several LiveData fields below are set through value, which
        // LiveData rejects off the main thread.
        AppLogger.debug("postm initOneHistoryData")
        if (context != null && !isValidReplay(context)) {
            return
        }

        // The generation returned here is checked again inside the coroutine at the end, so that
        // coroutine stops emitting once another load or a cancel has started after this one.
        val ownerGeneration = cancelGeneration()
        // Checked a second time after cancelGeneration(), so a replay that is no longer valid by
        // then returns before any field below is written.
        if (context != null && !isValidReplay(context)) {
            return
        }
        synchronized(stateLock) {
            // An empty header list is stored as null, and a non-empty one is copied into a new
            // list. Both fields are written together under stateLock.
            generateTableHeaders = data?.resultTableData?.generateTableHeaders?.takeIf { it.isNotEmpty() }?.toList()
            currentQuery = data?.resultId
        }
        realQuestion = data?.realQuestion ?: data?.question ?: ""
        searchView?.setHistoryMode(true)
        isOffline = true
        setCurrentId(data?.id ?: "")
        searchView?.getSearchIds()?.add(currentSearchId)
        searchView?.setSearchId(currentSearchId)
        searchView?.getHistoryLoaded()?.value = true
        resultId = data?.resultId ?: ""
        searchMode = data?.mode ?: "detail"
        searchModel = data?.model ?: ""
        answerModel = data?.label ?: ""

        data?.htmlGenerable?.let { htmlGenerableLiveData.postValue(data.htmlGenerable) }
        presentationId = data?.presentationId ?: ""
        searchView?.setSearchMode(searchMode)
        contentReadyState.value = true
        searchView?.getContentReady()?.value = true
        // The abort signal is skipped for ImageSearch results.
        if (answerModel != "ImageSearch" && data?.aborted == true) {
            viewModelScope.launch { searchView?.getAbortFlow()?.emit(true) }
        }
        mistakeTopicId = data?.mistakeTopicId ?: ""
        contentLiveData.postValue(mistakeTopicId)
        // The list is cast, not copied, so at runtime it must be an ArrayList, and the field then
        // holds the same list object as data.
        data?.htmlReports?.let { htmlReports = it as ArrayList<SearchParams.HtmlReport> }
        if (htmlReports.isNotEmpty()) {
            htmlReportState.postValue(true)
        }
        data?.extraBoxes?.let {
            // extraBoxes, highlights and recommended questions are appended to whatever these
            // lists already hold. They are not cleared here.
            extraBoxes.addAll(it)
            extraBoxesState.value = true
        }
        data?.answerLinkNumHighlights?.let { answerLinkNumHighlights.addAll(it) }
        data?.recommendedQuestions?.let { recommendedQuestions.addAll(it) }
        val dpAns = data?.thinkResearchAnswer
        if (dpAns != null) {
            val dp = DeepThinkData()
            thinkNodes.clear()
            dpAns.thinkSearchStepMetas?.let { dp.steps.addAll(it) }
            dpAns.connections?.let {
                it.forEach { node -> thinkNodes.add(node) }
            }
            dpAns.usage?.let { viewModelScope.launchSafely { deepThinkFlow.emit(it) } }
            // A sub-question with no step whose extra.id matches keeps no answer, but its links
            // are still collected and it is still marked finished.
            dp.steps.flatMap { it.questions }.forEach { question ->
                val step = dpAns.steps?.find { it.extra?.id == question.id }
                step?.let {
                    step.extra?.let { extra -> question.setIndex(extra.index) }
                    val sb = StringBuilder()
                    step.texts?.let {
                        it.forEach { text ->
                            text.formatText(sb, null, question.links)
                        }
                    }
                    question.setAnswer(sb.toString())
                }
                dp.links.addAll(question.links)
                question.setFinished(true)
            }
            // 初始化 UpdateNodeRefData
            nodeRefUpdates.clear()
            // Each add runs inside its own launched coroutine, not directly in this loop.
            dp.steps.forEach { step ->
                step.questions.forEach { question ->
                    viewModelScope.launchSafely {
                        nodeRefUpdates.add(question.asUpdateNodeRefData())
                    }
                }
            }
            // Relation changes are queued before node reference updates, and the H5 side receives
            // them in that order.
            if (thinkNodes.isNotEmpty()) {
                thinkNodes.forEach { relation ->
                    h5Requests.add(BaseH5Req("relationChange", relation))
                }
            }
            if (nodeRefUpdates.isNotEmpty()) {
                nodeRefUpdates.forEach { refData ->
                    h5Requests.add(BaseH5Req("updateNodeRef", refData))
                }
            }
            dpAns.steps?.find { it.name == "deep_think_final_answer" }?.let { step ->
                val sb = StringBuilder()
                var first = true
                // The final-answer heading is written once, before the first item of type "text".
                // Items before that item get no heading.
                step.texts?.forEach { text ->
                    if ("text" == text.type && first) {
                        sb.append("<div class='fa-container'><span class='fa-text'>最终回答</span></div>\n\n") // 标题
                        first = false
                    }
                    text.formatText(sb, "think", dp.links)
                }
                dp.setAnswer(sb.toString())
                dp.setFinal(true)
                dp.hasAppendFinalAnswer = true
            }
            // If H5 is not ready, nothing is emitted here and the requests stay in h5Requests.
            if (h5Ready) viewModelScope.launchSafely {
                h5RequestFlow.emit(h5Requests)
            }
            isThinkRunning = false
            consoleMessages.clear()
            dpAns.consoleMessages?.let {
                consoleMessages.addAll(it)
                viewModelScope.launchSafely {
                    consoleFlow.emit(consoleMessages)
                }
            }
            // Assigned only after all steps are filled in. The regular branch below reads
            // deepThinkData for both references and the answer.
            deepThinkData = dp
        }
        // 图片搜索
        if (data?.label == "ImageSearch") {
            // An image answer is parsed only when searchType is "image" and the answer is
            // non-empty. Otherwise the references are shown instead, and an empty list raises the
            // error flag.
            if (searchType == "image" && data.answer.isNotEmpty()) {
                val imageData =
                    gson.fromJson<SearchParams.ImageResult>(
                        data.answer,
                        SearchParams.ImageResult::class.java
                    )
                if (imageData.result.isEmpty()) {
                    errorFlagLiveData.value = true

                } else {
                    viewModelScope.launch {
                        imageGroupsFlow.emit(imageData.result)
                        searchView?.setImageTitles(imageData.result.map {
                            it.title
                        })
                    }
                }
            } else {
                if (data.references.isEmpty()) {
                    errorFlagLiveData.value = true

                } else viewModelScope.launch {
                    referenceFlow.emit(
                        data.references
                    )
                }
            }
            answerDone2.value = true
            searchView?.setAnswerDone(true)
        } else { // 常规搜索
            aborted = data?.aborted ?: false
            // Deep-think links take priority over the plain references whenever deep-think data
            // exists.
            val refText = deepThinkData?.links ?: data?.references
            referenceListLiveData.value = refText
            searchView?.getReferenceLiveData()?.value = refText
            imageList = data?.imgMeta
            rawBlocks.clear()
            answerChunks.clear()
            answerBuffer.clear()

            originReferNums = data?.strongResearchAnswer?.originReferNums

            // 1️⃣ 提取主回答
            val rawAnswer = when {
                searchMode == "think-research" && deepThinkData != null -> deepThinkData?.answer
                searchMode == "strong-research" && data?.strongResearchAnswer != null ->
                    data.strongResearchAnswer?.getAnswer(refText)
                data?.normalAnswer != null -> data.normalAnswer?.getAnswer(refText)
                data != null -> data.answer
                else -> null
            }

            val answerRaw = rawAnswer ?: ""
            val normalized = normalizeAnswer(answerRaw)

            // 2️⃣ 强问题信息
            strongResearchSteps.clear()
            val questions = data?.strongResearchAnswer?.subQuestions ?: emptyList()
            strongResearchSteps.addAll(questions)
            searchView?.setResearchSteps(strongResearchSteps)

            // When blockDataInfo is set, its blocks are rendered in place of the normalized
            // answer.
            val append = if (blockDataInfo != null) {
                sendQueryWithDefaults(blockDataInfo?.blocks.toString(), referenceListLiveData.value)
            } else {
                sendQueryWithDefaults(normalized, referenceListLiveData.value)
            }
            val exportAnswer = data?.strongResearchAnswer?.exportAnswer
            // The buffered answer is exportAnswer for strong-research and the raw answer for every
            // other mode.
            if (searchMode == "strong-research") {
                answerBuffer.add(exportAnswer ?: "")
            } else {
                answerBuffer.add(data?.answer ?: "")
            }
            val summary = formatTextWithDefaults(data?.answer ?: "", refText)
            answerChunks.add(data?.answer ?: "")
            answerSummaries.add(summary)
            var appendText =
                append.replace("static-bucket.storage.example", "cdn.assets.example")
            rawBlocks.add(appendText)
            AppLogger.debug("appendTextList=$rawBlocks, item.answer=${data?.answer}")
            // 6️⃣ wenku网盘 / 官网 / answerText
            answerBuilder2.clear()
            answerBuffer2.clear()
            answerBuffer2.append(normalized)
            onAnswerUpdated()

            panLinksLiveData.value = data?.panLinks
            officialWebsite.value = data?.officialWebsite
            // Without a resultId, no extra references or search events are loaded, and the page
            // shows the no-result state.
            if (resultId.isNotEmpty()) {
                searchView?.setResultId(resultId)
                loadReferenceLiveData(SearchParams.SearchExtraParams(resultId))
                // Concise mode loads references but skips the search event and the follow-up
                // search.
                if (searchMode != "concise") {
                    sendSearchEvent(SearchParams.SearchExtraParams(resultId))
                    searchWithCoroutine(SearchParams.SearchExtraParams(resultId))
                }
            } else {
                searchView?.getNoResultLiveData()?.value = true
            }
            historyAnswer = gson.toJson(refText)
            searchView?.setReferenceJson(historyAnswer)
            answerDone2.postValue(true)
            searchView?.setAnswerDone(true)
            // Real-time data asks for a search only when the stored answer is non-empty.
            data?.realTimeData?.let { it.setNeedSearch(!data?.answer.isNullOrEmpty()) }
            handleRealTimeData(data?.realTimeData)

            // isStillCurrent is checked before each emit, so a load replaced while this coroutine
            // is suspended never pushes its stale table or paper.
            viewModelScope.launchSafely {
                if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                data?.matchedPaper?.let {
                    singleReferenceFlow.emit(it)
                }
                if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                generateTableFlow.emit(data?.resultTableData)
                data?.resultTableData?.let {
                    if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                    updateTableMarkdown(it.toMarkdown())
                    tableHtmlFlow.emit(sendQueryWithDefaults(it.toHtmlTable(), referenceListLiveData.value))
                    // COMPLETED and tableReady are only sent when the table has both headers and
                    // rows. A table with headers but no rows still gets its markdown and HTML.
                    if (!it.headers.isNullOrEmpty() && !it.rows.isNullOrEmpty()) {
                        if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                        generateState.value = GenerateState.COMPLETED
                        tableReadyFlow.emit(true)
                    }
                }
            }
        }
        // Set on every path that reaches the end. The early returns at the top leave it unchanged.
        isFirstLoad = true
    }

}
