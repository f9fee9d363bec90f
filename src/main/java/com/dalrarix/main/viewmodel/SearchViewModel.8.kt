package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.ixdavio.markdownview.MarkdownRenderer
import com.google.gson.Gson
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.ext.buildGson
import com.dalrarix.framework.ext.formatDuration
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.StringIds
import com.dalrarix.main.utils.SearchAiVideoAdState
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.DeepThinkData
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.DeepThinkStep
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import coroutine.launchSafely
import logging.AppLogger
import logging.AppLogger as AppLogger2
import toast.ToastUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class SearchViewModel : BaseViewModel() {

    var referenceItems: List<SearchParams.ReferenceItem>? = null
    var deepThinkData: DeepThinkData? = null
    var answerStarted = false
    var imageList: List<SearchParams.ImageData>? = null
    var hasNetworkError = false
    var searchState: SearchState? = null
    var searchView: SearchView? = null
    var exportPending = false
    var originReferNums: List<Int>? = null
    var isOffline = false
    var isNeedSaveHistory = false
    var query = ""
    var searchMode = "detail"
    var answerModel = ""
    var searchType = ""
    var isFirstToken = true
    var category = ""
    var sessionId = ""
    var currentAnswer = ""
    val queryLiveData = MutableLiveData<SearchParams.QueryData>()
    val isLoadingLive = MutableLiveData<Boolean>()
    val htmlGenerableLiveData = MutableLiveData<SearchParams.HtmlGenerable>()
    val searchTitle = MutableLiveData<String>()
    val errorMessageLiveData = MutableLiveData<String>()
    val blocksLiveData = MutableLiveData<List<String>>()
    val completeLiveData = MutableLiveData<Boolean>()
    val streamChunks = CopyOnWriteArrayList<String>()
    val answerBuffer = ArrayList<String>()
    val ipLiveData = MutableLiveData<String>()
    val answerChunks = ArrayList<String>()
    val rawBlocks = ArrayList<String>()
    val loginRequiredLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Boolean>()
    val isExpandedLiveData = MutableLiveData<Boolean>()
    val reconnectLiveData = MutableLiveData<Boolean>()
    val scholarErrorLiveData = MutableLiveData<Boolean>()
    val referenceLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()
    val podcastErrorLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()
    val isExplainLoading = MutableLiveData<Boolean>()
    var pendingQuery = ""
    var historyAnswer = ""
    val panLinksLiveData = MutableLiveData<List<SearchParams.PanLink>>()
    val officialWebsite = MutableLiveData<SearchParams.OfficialWebsite>()
    val panLinksInitLiveData = MutableLiveData<Boolean>()
    val statusLiveData = MutableLiveData<Boolean>()
    val fileLiveData = MutableLiveData<File>()
    var label = ""
    var mediaLabel = ""
    var realAnswerFinished = true
    val answerBuilder2 = StringBuilder()
    val answerBuffer2 = StringBuilder()
    var realQuestion = ""
    val answerLinkNumHighlights: MutableList<String> = ArrayList()
    val recommendedQuestions: MutableList<String> = ArrayList()
    val strongResearchSteps: MutableList<SearchParams.StrongResearchStep> = ArrayList()
    val consoleMessages: MutableList<ConsoleMessage> = ArrayList()
    val _deepThinkFinalFirstTokenFlow = MutableSharedFlow<Any>(1)
    val deepThinkFinalFirstTokenFlow: SharedFlow<Any> = _deepThinkFinalFirstTokenFlow
    val calendarDataFlow = MutableSharedFlow<CommonDataBean<CalendarData>>(1)
    var selectedPosition = -1
    var canShowImages = true
    var canShowVideos = true
    var currentStepName = ""
    var filterSub = ""
    val questionLiveData = MutableLiveData<String>()
    var shareId = ""
    var hasTemplateLiveData = MutableLiveData<Boolean>()
    var planStartedLiveData = MutableLiveData<Boolean>()
    val reportTitleLiveData = MutableLiveData<String>()
    val h5Requests = CopyOnWriteArrayList<BaseH5Req>()
    var feedbackText = MutableLiveData<String>()

    fun parseJsonData(
        json: String,
        progress: Int,
        isShared: Boolean? = null,
        needsRequest: Boolean? = null,
        isReplay: Boolean? = null,
        sessionSnapshot: ReplayContext? = null,
    ) {
        if (sessionSnapshot != null && !isContextActive(sessionSnapshot)) return
        AppLogger.log("parseJsonData recevie json:$json")

        realAnswerFinished = true

        val deepThinkData = this.deepThinkData
        try {
            val jsonObject = JSONObject(json)
            val type = jsonObject.optString("type")

            if (type == "reconnect") {
                if (isReplay == false) {
                    streamChunks.clear()
                    answerChunks.clear()
                    rawBlocks.clear()
                    answerBuilder2.clear()
                    answerBuffer2.clear()
                    searchView?.setAnswerStarted(false)
                    answerStarted = false
                    reconnectLiveData.postValue(false)
                }
                if (!handleReconnect(sessionSnapshot)) {
                    return
                }
                if (sessionSnapshot != null) {
                    isContextActive(sessionSnapshot)
                    return
                }

                //search-session-created
            } else if (type == "session-created") {
                TimerLogUtils.logStep("searchv2返回session-created")
                val sessionCreated = getGson().fromJson(json, SearchParams.SessionCreated::class.java)
                if (sessionCreated != null) {
                    val search = sessionCreated.data
                    if (search != null) {
                        val question = search.question
                        if (!question.isNullOrEmpty()) {
                            questionLiveData.postValue(question)
                            searchView?.getQuestionLiveData()?.postValue(question)
                        }
                        if (isShared == false) {
                            val id = search.id ?: ""
                            this.shareId = id
                            fetchShareKey(id)
                        }

                        val model = search.model
                        this.answerModel = model ?: ""

                        if (search.mode == "think-research") {
                            this.deepThinkData = DeepThinkData()
                        }
                        search.mode?.let { mode ->
                            searchView?.setMode(mode)
                        }

                        searchView?.setSessionId(search.id ?: "")
                        searchView?.setGroupId(search.groupId ?: "")
                        category = search.groupId ?: ""
                        sessionId = search.id ?: ""
                        searchView?.let {
                            it.updateQuery(it.getInitialQuery() ?: "")
                        }

                        if (needsRequest != true) {
                            handleSessionCreated(search)
                        }

                        val tempTemplate = search.template
                        if (!tempTemplate.isNullOrEmpty()) {
                            // Collect the section titles of the template
                            val pattern = Regex("##\\s*([^}]+)")
                            val template = search.template
                            val list = pattern.findAll(template ?: "")
                                .map { it.value.replace("#", "").trim() }
                                .toList()
                            searchView?.setTemplateTitles(list)
                            if (list.isNotEmpty()) {
                                hasTemplateLiveData.postValue(true)
                            }
                        }
                    }
                }

                //generated
            } else if (type == "generated") {
                AppLogger.log("postm get generated")
                val generateResponse = getGson().fromJson(
                    json,
                    SearchParams.GenerateResponse::class.java
                )
                viewModelScope.launchSafely {
                    if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _generateResponseFlow.emit(generateResponse)
                }

                //查询提问query数据
            } else if (type == "query") {
                if (needsRequest == false) {
                    SearchAiVideoAdState.setAdEnabled(true)
                    TimerLogUtils.logStep("searchv2返回query")
                    val queryData = getGson().fromJson(json, SearchParams.QueryData::class.java)
                    label = queryData?.label ?: ""
                    searchView?.setLabel(queryData.label ?: "")

                    if (queryData.label == "ImageSearch") {
                        mediaLabel = "ImageSearch"
                        searchType = "image"
                        searchView?.setSearchType("image")
                        label = "ImageSearch"
                        searchView?.setLabel("ImageSearch")
                    } else if (queryData.label == "VideoSearch") {
                        mediaLabel = "VideoSearch"
                        searchType = "video"
                        searchView?.setSearchType("video")
                        label = "VideoSearch"
                        searchView?.setLabel("VideoSearch")
                    }
                    queryLiveData.postValue(queryData)
                    updateQueryId(queryData.id)
                    if (query.length > 3500) {
                        onQueryTooLong()
                    }

                    searchView?.getAnswers()?.add(currentAnswer)
                    realQuestion = queryData.realQuestion ?: ""
                    searchView?.setCurrentAnswer(currentAnswer)
                }

            } else if (type == "html-generable") {
                val dataObject = jsonObject.getJSONObject("data")
                val htmlGenerable = getGson()
                    .fromJson(
                        dataObject.toString(),
                        SearchParams.HtmlGenerable::class.java
                    )
                htmlGenerableLiveData.postValue(htmlGenerable)

                //报错信息
            } else if (type == "error") {

                SearchAiVideoAdState.setAdEnabled(false)
                val message = jsonObject.optString("msg", "网络请求出错")
                if (jsonObject.optBoolean("showToast", false)) {
                    feedbackText.postValue(message)
                    return
                }
                errorMessageLiveData.postValue(message)
                if (json.contains("网络请求出错")) {
                    hasNetworkError = true
                    errorLiveData.postValue(true)
                    searchView?.setErrorState(true)
                    ToastUtils.show(ResourceUtils2.getString(StringIds.networkError))
                    return
                }
                if (json.contains("本次请求涉及的领域暂不支持")) {
                    isLoadingLive.postValue(true)
                }
                if (json.contains("没有权限")) {
                    isExpandedLiveData.postValue(true)
                    ToastUtils.show("没有权限,请重新登录")
                    return
                }
                if (json.contains("4001") || json.contains("4002")) {
                    searchView?.setLoginRequired(true)
                    loginRequiredLiveData.postValue(true)
                    return
                }
                if (json.contains("AI搜索功能维护中，请过段时间再试")) {
                    searchTitle.postValue("AI搜索功能维护中，请过段时间再试")
                    return
                }
                if (searchType == "scholar" && getScholarScope() != "all" && filterSub.length == 0) {
                    realAnswerFinished = false
                    scholarErrorLiveData.postValue(true)
                    return
                }
                isExplainLoading.postValue(true)
                errorLiveData.postValue(true)
                searchView?.setErrorState(true)
                if (searchType == "podcast") {
                    val list = referenceItems
                    if (list != null) {
                        podcastErrorLiveData.postValue(list)
                    } else {
                        loadPodcastReferences()
                    }
                }
            } else if (json.contains("fixed-content")) {
                val content = jsonObject.optString("content")
                if (content.length > 0) {
                    streamChunks.clear()
                    answerChunks.clear()
                    rawBlocks.clear()
                    answerBuffer2.clear()
                    answerBuilder2.clear()
                    answerChunks.add(content)
                    rawBlocks.add(content)
                    val processedContent = sendQueryWithDefaults(
                        content,
                        referenceLiveData.value
                    )
                    streamChunks.add(processedContent)
                    answerBuffer2.append(content)
                    blocksLiveData.postValue(streamChunks)
                }
                //插入文本
            } else if (type == "append-text") {
                //如果是断线重连数据，则不处理
                if (isReplay == true) {
                    return
                }

                if (isFirstToken) {
                    isFirstToken = false
                    TimerLogUtils.logStep("searchv2返回首token")
                }
                AppLogger.log("ppt-append-text receive")
                val appendTextData = getGson().fromJson(json, SearchParams.TextData::class.java)
                if (deepThinkData != null) {
                    if (!deepThinkData.isFinal) {
                        val question = deepThinkData.steps.lastOrNull()?.questions?.lastOrNull()
                        if (question != null) {
                            question.htmlText.append(appendTextData.text)
                            question.answer = question.htmlText.toString()
                        }
                        return
                    }
                    deepThinkData.htmlText.append(appendTextData.text)
                    deepThinkData.answer = deepThinkData.htmlText.toString()
                }
                searchView?.setErrorState(false)

                if (searchType == "image" || searchType == "ImageSearch") { //图片搜索
                    val imageResult = getGson().fromJson(
                        appendTextData.text, SearchParams.ImageResult::class.java
                    )
                    if (imageResult?.result != null && imageResult.result.isNotEmpty()) {
                        canShowVideos = false
                        viewModelScope.launch {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _imageResultFlow.emit(imageResult)
                        }
                    }
                    return
                }
                answerBuilder2.append(appendTextData.text)
                answerBuffer2.append(appendTextData.text)
                reportTitleLiveData.postValue(appendTextData.text)
                if (searchType == "workflow" && Regex("([^#]|^)## [^\\n]*\\n").containsMatchIn(appendTextData.text)) {
                    completeLiveData.postValue(true)
                }
                // Text that may hold a formula is flushed in larger pieces
                val latexPattern =
                    Regex("(\\$|\\\\\\$|\\\\\\(|\\\\\\[|\\\\begin\\{[a-zA-Z]+\\}|\\\\(?:int|frac|sqrt|left|right))")
                val sendSearchQueryWithDefaultExpected = if (latexPattern.containsMatchIn(answerBuilder2.toString())) {
                    60
                } else {
                    10
                }

                if (progress != -1) {
                    if (answerBuilder2.toString().length > sendSearchQueryWithDefaultExpected) {
                        val processedField =
                            sendQueryWithDefaults(
                                answerBuilder2.toString(),
                                referenceLiveData.value
                            )
                        answerBuffer.add(processedField)
                        AppLogger2.log("append-text $processedField")
                        ipLiveData.postValue(
                            MarkdownRenderer.toHtml(answerBuffer.joinToString(""))
                        )
                        answerChunks.add(answerBuilder2.toString())
                        rawBlocks.add(answerBuilder2.toString())
                        answerBuilder2.clear()
                    }
                } else {
                    if (answerBuilder2.toString().length > sendSearchQueryWithDefaultExpected) {
                        val processedField =
                            sendQueryWithDefaults(
                                answerBuilder2.toString(),
                                referenceLiveData.value
                            )
                        rawBlocks.add(answerBuilder2.toString())
                        streamChunks.add(processedField)
                        blocksLiveData.postValue(streamChunks)
                        AppLogger.log("ppt-append-text postValue")
                        answerBuilder2.clear()
                    }
                }
                onAnswerAppended()
            } else if (type == "set-reference") {
                TimerLogUtils.logStep("searchv2返回set-reference")
                val referenceData = getGson().fromJson(json, SearchParams.SetReferenceData::class.java)
                originReferNums = referenceData.originReferNums
                processReferences(referenceData.list)
                if (label == "ImageSearch" && referenceData.list.isNotEmpty()) {
                    canShowImages = false
                    viewModelScope.launch {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _imageReferenceFlow.emit(referenceData)
                    }
                } else if (progress != -1) {
                    if (referenceData.list.isNotEmpty()) {
                        val list = referenceLiveData.value as ArrayList<SearchParams.ReferenceItem>
                        list.addAll(referenceData.list)
                        referenceLiveData.postValue(list)
                        searchView?.getReferenceLiveData()?.postValue(referenceData.list)
                        val historyAnswer = getGson().toJson(
                            referenceLiveData.value
                        )
                        this.historyAnswer = historyAnswer
                        searchView?.setReferenceJson(historyAnswer)
                    }
                } else {
                    referenceLiveData.postValue(referenceData.list)
                    searchView?.getReferenceLiveData()?.postValue(referenceData.list)

                    pendingQuery = referenceData.resultId
                    searchView?.setResultId(referenceData.resultId)
                    if (this.pendingQuery.length > 0) {
                        requestResultText(
                            SearchParams.SearchExtraParams(
                                this.pendingQuery
                            )
                        )

                        if (this.searchMode != "concise") {
                            requestEventData(
                                SearchParams.SearchExtraParams(
                                    this.pendingQuery
                                )
                            )

                            requestExtraContent(
                                SearchParams.SearchExtraParams(
                                    this.pendingQuery
                                )
                            )
                        }
                    }
                    val historyAnswer = getGson().toJson(
                        referenceData.list
                    )
                    this.historyAnswer = historyAnswer
                    if (this.historyAnswer.isNotEmpty()) {
                        this.isNeedSaveHistory = false
                    }
                    searchView?.setReferenceJson(this.historyAnswer)
                }
            } else if (type == "update-reference") {
                TimerLogUtils.logStep("searchv2返回update-reference")
                val referenceData = getGson().fromJson(json, SearchParams.SetReferenceData::class.java)
                if (referenceData.list.isNotEmpty()) {
                    referenceLiveData.postValue(referenceData.list)
                    searchView?.getReferenceLiveData()?.postValue(referenceData.list)
                }
            } else if (type == "pan-links-init") {
                TimerLogUtils.logStep("searchv2返回pan-links-init")
                panLinksInitLiveData.postValue(true)
            } else if (type == "pan-links") {
                val panLinksJson = getGson().fromJson(
                    json, SearchParams.PanLinksResponse::class.java
                )
                panLinksLiveData.postValue(panLinksJson.panLinks)
            } else if (type == "official-website") {
                TimerLogUtils.logStep("searchv2返回official-website")
                val officialWebsiteResponse =
                    getGson().fromJson(
                        json,
                        SearchParams.OfficialWebsiteResponse::class.java
                    )
                officialWebsite.postValue(officialWebsiteResponse.officialWebsite)
            }
            //返回实时查询数据
            else if (type == "real-time-info") {
                val infoType = jsonObject.optString("infoType")
                dealStreamRealTimeData(infoType, json, sessionSnapshot)
            } else if (type == "split-research-blocks") {
                val data = jsonObject.optString("data")
                handleSplitResearchBlocks(data)
            } else if (type == "img-meta") {
                val imageMetaResponse = getGson().fromJson(
                    json, SearchParams.ImageMetaData::class.java
                )
                this.imageList = imageMetaResponse.list
            } else if (type == "matched-paper") {
                val matchedPaperData = jsonObject.optJSONObject("data")
                if (matchedPaperData != null) {
                    val jsonString = matchedPaperData.toString()
                    if (jsonString != null) {
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _matchedPaperFlow.emit(jsonString)
                        }
                    }
                }
            } else if (type == "answer-link-num-highlights") {
                val array = jsonObject.optJSONArray("data")
                if (array != null) {
                    answerLinkNumHighlights.clear()
                    for (i in 0 until array.length()) {
                        answerLinkNumHighlights.add(array.optString(i))
                    }
                }

            }
            //generate-table
            else if (type == "generate-table") {
                val mutableList = mutableListOf<String>()
                val array = jsonObject.optJSONArray("value")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        mutableList.add(array.optString(i))
                    }
                }
                if (!mutableList.isNullOrEmpty()) {
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _tableHeadersFlow.emit(mutableList)
                    }
                }
            } else if (type == "recommended-question") {
                val array = jsonObject.optJSONArray("data")
                if (array != null) {
                    recommendedQuestions.clear()
                    for (i in 0 until array.length()) {
                        recommendedQuestions.add(array.optString(i))
                    }
                }
            } else if (type == "search-sub-questions") {
                val array = jsonObject.optJSONArray("data")
                if (array != null) {
                    strongResearchSteps.clear()
                    for (i in 0 until array.length()) {
                        val stepJson = array[i].toString()
                        val subQuestion: SearchParams.StrongResearchStep = getGson()
                            .fromJson(stepJson, SearchParams.StrongResearchStep::class.java)
                        strongResearchSteps.add(subQuestion)
                    }
                    searchView?.setResearchSteps(strongResearchSteps)
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _subQuestionsLoadingFlow.emit(true)
                    }
                }

            } else if (type == "step-start") {
                SearchAiVideoAdState.setAdEnabled(true)
                val name = jsonObject.optString("name")
                currentStepName = name
                when (name) {
                    "sub_question" -> {
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _subQuestionsLoadingFlow.emit(false)
                        }
                        val optInt = jsonObject.optJSONObject("extra")?.optInt("index", -1) ?: -1
                        val step = strongResearchSteps.getOrNull(optInt)
                        if (step != null) {
                            val subQuestion = step.name
                            streamChunks.add("\n<details open id='${step.id}' class='details-none-click'>\n<summary class='step-summary step-summary-stream'>$subQuestion</summary>\n\n")
                            blocksLiveData.postValue(streamChunks)
                            viewModelScope.launchSafely {
                                if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _stepTitleFlow.emit(subQuestion)
                            }
                        }
                    }

                    "final_answer" -> {
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _finalAnswerStartFlow.emit(Unit)
                        }
                        val streamSummary =
                            "<div class='fa-container'><span class='fa-text'>最终回答</span></div>\n\n"
                        streamChunks.add(streamSummary)
                    }

                    "plan" -> {
                        if (planStartedLiveData.value != true) {
                            planStartedLiveData.postValue(true)
                        }
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _planStartFlow.emit(Unit)
                        }
                    }
                }
            } else if (type == "step-end") {
                val name = jsonObject.optString("name")
                if (answerBuilder2.length > 0) {
                    val processedField =
                        sendQueryWithDefaults(
                            answerBuilder2.toString(),
                            referenceLiveData.value
                        )
                    answerChunks.add(answerBuilder2.toString())
                    streamChunks.add(processedField)
                    answerBuffer2.append(answerBuilder2.toString())
                    answerBuilder2.clear()
                }
                if (name == "sub_question") {
                    val streamSummary2 = "\n</details>\n\n"
                    streamChunks.add(streamSummary2)
                }
            } else if (type == "text-start") {
                val textType = jsonObject.optString("textType")
                when (textType) {
                    "cot" -> {
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _thinkingFlow.emit(true)
                        }
                        var streamSummary: String?
                        streamSummary =
                            if (currentStepName != "plan" && AppPreferences.getThinkFoldingType() == 0) "" else "open"
                        streamSummary =
                            "<details $streamSummary data-type='${currentStepName}' class='ponder-details details-none-click'><summary class='ponder-summary'>${if (currentStepName != "plan") "<img class='ponder-more' src='file:///android_asset/icon/icon_more.svg'>" else ""}<span class='ponder-text'>${if (currentStepName == "plan") "步骤拆解" else if (currentStepName == "deep_think_final_answer") "研究思路" else "思考中..."}</span><img class='ponder-icon ponder-icon-stream' src='file:///android_asset/icon/icon_arrow_up.svg'></img> </summary>\n\n"
                        streamChunks.add(streamSummary)
                        streamSummary = "\n<blockquote>\n\n"
                        streamChunks.add(streamSummary)
                    }

                    "text" -> {
                        if (currentStepName == "deep_think_final_answer"
                            && (deepThinkData == null || !deepThinkData.hasAppendFinalAnswer)
                        ) {
                            deepThinkData?.hasAppendFinalAnswer = true
                            val streamSummary =
                                "<div class='fa-container'><span class='fa-text'>最终回答</span></div>\n\n"
                            streamChunks.add(streamSummary)
                        }
                    }

                    "videos" -> {
                        val lastOrNull = streamChunks.lastOrNull()
                        if (lastOrNull != null) {
                            streamChunks[streamChunks.lastIndex] = lastOrNull.trimEnd('\n')
                        }
                        streamChunks.add("<div class='video-container'>")
                    }
                }

                if (currentStepName == "deep_think_final_answer" && _deepThinkFinalFirstTokenFlow.latestValue() == null) {
                    AppLogger.log("_deepThinkFinalFirstTokenFlow cache:${_deepThinkFinalFirstTokenFlow.latestValue()} deepThinkFinalFirstTokenFlow cache:${deepThinkFinalFirstTokenFlow.latestValue()}")
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _deepThinkFinalFirstTokenFlow.emit(Any())
                    }
                }
            } else if (type == "text-end") {
                val textType = jsonObject.optString("textType")
                if (textType == "cot") {
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _thinkingFlow.emit(false)
                    }

                    if (currentStepName != "plan") {
                        isOffline = true

                        val currentIndex = streamChunks.indexOfLast {
                            it.startsWith("<details") && it.contains("ponder-details")
                        }
                        if (currentIndex >= 0 && currentIndex < streamChunks.size) {
                            val currentValue = streamChunks[currentIndex]
                            val updatedValue = currentValue.replace("思考中...", "思考过程")
                            // 根据设置决定是否折叠
                            val cleanedValue = if (AppPreferences.getThinkFoldingType() == 1) {
                                updatedValue.replace("open", "")
                            } else {
                                updatedValue
                            }
                            streamChunks[currentIndex] = cleanedValue
                        }
                        val streamSummary = "\n</details>\n\n"
                        streamChunks.add(streamSummary)
                    } else {
                        // 判断searchView是否折叠
                        val view = searchView
                        if (view != null && !view.isExpanded()) {
                            //去掉open
                            val currentIndex = streamChunks.indexOfFirst {
                                it.startsWith("<details") && it.contains("ponder-details")
                            }
                            if (currentIndex in 0..streamChunks.size - 1) {
                                streamChunks[currentIndex] =
                                    streamChunks[currentIndex].replace("open", "")
                            }
                        }
                        val streamSummary = "\n</details>\n\n"
                        streamChunks.add(streamSummary)
                    }
                    val streamSummary = "\n\n</blockquote>\n\n"
                    streamChunks.add(streamSummary)

                } else if (textType == "videos") {
                    val streamSummary = "</div>\n\n"
                    streamChunks.add(streamSummary)

                }
            } else if (type == "videos") {
                val videosData = getGson().fromJson(json, SearchParams.VideosData::class.java)
                var list = videosData.refs
                if (list == null) {
                    //这里根据id(从1开始)去获取data里的引文
                    list = videosData.data?.mapNotNull {
                        referenceLiveData.value?.getOrNull(it - 1)
                    }
                }
                val isSingleVideo = list != null && list.size == 1
                list?.forEach {
                    streamChunks.add("<div class='video-item' onclick='window.markdownHandler.jumpVideoPage(`${it.link}`)'>")
                    streamChunks.add("<img src='${it.pic}' class='video-cover'></img>")
                    streamChunks.add("<div class='video-mask'></div>")
                    streamChunks.add("<div class='video-play${if (isSingleVideo) "" else " video-play-small"}'></div>")
                    streamChunks.add("<div class='video-bottom'>")
                    streamChunks.add("<div class='video-title offset-ignore${if (isSingleVideo) "" else " video-title-small"}'>${it.title}</div>")
                    streamChunks.add("<div class='video-duration offset-ignore${if (isSingleVideo) "" else " video-duration-small"}'>${it.duration?.formatDuration()}</div>")
                    streamChunks.add("</div></div>")
                }
            } else if (type == "deep-think-step-start") {
                val name = jsonObject.optString("name")
                if (name == "deep_think_final_answer") {
                    currentStepName = name
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _deepThinkFinalStartFlow.emit(Unit)
                    }
                    if (deepThinkData != null) {
                        deepThinkData.isFinal = true
                    }
                } else {
                    if (deepThinkData != null) {
                        deepThinkData.steps?.add(DeepThinkStep(name))
                    }
                }
            } else if (type == "question-start") {
                val id = jsonObject.optString("id")
                val question = jsonObject.optString("question")
                val index = jsonObject.optInt("index")
                if (deepThinkData != null) {
                    deepThinkData.steps?.lastOrNull()?.questions?.add(
                        DeepThinkQuestion(
                            id, question
                        ).apply { this.index = index })
                }
            } else if (type == "question-end") {
                val id = jsonObject.optString("id")
                val deepThinkQuestion = deepThinkData?.steps?.flatMap {
                    it.questions as List<DeepThinkQuestion>
                }?.find {
                    it.id == id
                }
                deepThinkQuestion?.isFinished = true
            } else if (type == "set-deep-think-reference") {
                val referenceData = getGson().fromJson(json, SearchParams.SetReferenceData::class.java)
                if (deepThinkData != null) {
                    deepThinkData.links.addAll(referenceData.list)
                    referenceLiveData.postValue(deepThinkData.links)
                    searchView?.getReferenceLiveData()?.postValue(deepThinkData.links)
                    val lastStep = deepThinkData.steps.lastOrNull()
                    val lastQuestion = lastStep?.questions?.lastOrNull()
                    if (lastQuestion != null) {
                        lastQuestion.links.addAll(referenceData.list)
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _deepThinkQuestionFlow.emit(lastQuestion)
                        }
                    }
                }
            } else if (type == "think-console-message") {
                val data = jsonObject.optJSONObject("data")
                if (data != null) {
                    val consoleMessage = buildGson(true).fromJson(data.toString(), ConsoleMessage::class.java)
                    consoleMessages.add(consoleMessage)
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _consoleMessagesFlow.emit(consoleMessages.toList())
                    }
                }
            } else if (type == "question-connection") {
                val data = jsonObject.optJSONObject("data")
                data?.let {
                    val jsonString = it.toString()
                    val result =
                        Gson().fromJson(jsonString, ThinKNodeData::class.java)
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _nodeConnectionFlow.emit(result)
                    }
                    if (exportPending) {
                        h5Requests.add(BaseH5Req("relationChange", result))
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _h5RequestsFlow.emit(h5Requests.toList())
                        }
                    } else {
                        h5Requests.add(BaseH5Req("relationChange", result))
                    }
                }
            } else if (type == "question-connection-update") {
                val data = jsonObject.optJSONObject("data")
                data?.let {
                    val jsonString = it.toString()
                    val result =
                        Gson().fromJson(jsonString, ThinKNodeData::class.java)
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _nodeUpdateFlow.emit(result)
                    }
                    if (exportPending) {
                        h5Requests.add(BaseH5Req("relationUpdate", result))
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _h5RequestsFlow.emit(h5Requests.toList())
                        }
                    } else {
                        h5Requests.add(BaseH5Req("relationUpdate", result))
                    }
                }
            } else if (type == "question-disconnection") {
                val data = jsonObject.optJSONObject("data")
                data?.let {
                    val jsonString = it.toString()
                    val result =
                        Gson().fromJson(jsonString, ThinKNodeData::class.java)
                    if (exportPending) {
                        h5Requests.add(BaseH5Req("relationRemove", result))
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _h5RequestsFlow.emit(h5Requests.toList())
                        }
                    } else {
                        h5Requests.add(BaseH5Req("relationRemove", result))
                    }
                }
            } else if (type == "deep-think-step-usage") {
                val data = jsonObject.optJSONObject("data")
                data?.let {
                    val jsonString = it.toString()
                    val result =
                        Gson().fromJson(
                            jsonString,
                            DeepThinkAnswerUsage::class.java
                        )
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _deepThinkUsageFlow.emit(result)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
