package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.SearchPrefs
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.ext.toJsonValue
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateTableData
import com.dalrarix.network.params.IpData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.TimeData
import com.dalrarix.network.params.WeatherData
import coroutine.launchSafely
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import logging.logError
import org.json.JSONObject

class SearchViewModel : BaseViewModel() {

    var currentSearchData: SearchParams.SearchData? = null
    var lastSearchData: SearchParams.SearchData? = null
    var pendingSearchData: SearchParams.SearchData? = null
    var isSearching = false
    var mixListPage = 0
    var currentSession: SearchSession? = null
    var imageGroups: List<SearchParams.ImageData>? = null

    // Bumped on every table generation start/reset so stale streams can be recognised
    @Volatile
    var latestEpoch: Long = 0L

    private var activeApi: StreamApi? = null
    var currentHeaderRecord: List<String>? = null
    var headerResultId: String? = null
    var stateHolder: SearchSessionSnapshot? = null
    var searchSource: SearchSource? = null
    var selectedIndex = 0
    var referenceNum: List<Int>? = null
    var needLogin = false
    var sessionId = ""
    var answerId = ""
    var engineType = ""
    var searchMode = ""
    var query = ""
    var isFirstSearch = true
    var pageFrom = ""

    private val gson by lazy { Gson() }

    val queryData = MutableLiveData<SearchParams.QueryData>()
    val researchUseData = MutableLiveData<SearchParams.ResearchUseData>()
    val isLoading = MutableLiveData<Boolean>()
    val htmlGenerable = MutableLiveData<SearchParams.HtmlGenerable>()
    val blocksData = MutableLiveData<List<String>>()
    val isFinished = MutableLiveData<Boolean>()
    val messageList = CopyOnWriteArrayList<String>()
    var answerText = ""
    val eventData = MutableLiveData<SearchParams.EventData>()
    val searchDataResult = MutableLiveData<SearchParams.SearchData>()
    val errorCountData = MutableLiveData<Boolean>()
    var resultId = ""
    var currentQueryIndex = ""
    val officialWebsiteData = MutableLiveData<SearchParams.OfficialWebsite>()
    val openTimeReached = MutableLiveData<Boolean>()
    val isNetworkAvailable = MutableLiveData<Boolean>()
    var tempQuery = ""
    val answerBuilder = StringBuilder()
    var buildMixAnswer = ""
    val translateCache = MutableLiveData<TranslateCache?>(null)
    var outlinesJson: String = ""
    val extraBoxList = mutableListOf<SearchParams.ExtraBox>()
    val extraBoxesLiveData = MutableLiveData<Boolean>()
    val generateTableData = MutableSharedFlow<GenerateTableData?>(replay = 1)
    val boolFlow = MutableSharedFlow<Boolean>(replay = 1)
    val generateApiService = MutableSharedFlow<InterruptReason>(replay = 1)
    val generateState = MutableStateFlow(GenerateStatus.IDLE)
    var isSseMustLogin = ""
    val dialogState = MutableLiveData<Boolean>()
    val researchPaused = MutableLiveData<Boolean>()
    val fileContent = MutableSharedFlow<FileContent>()
    val calendarData = MutableSharedFlow<CommonDataBean<CalendarData>>(replay = 1)
    val ipData: MutableSharedFlow<CommonDataBean<IpData>> = _ipData
    var holidayAllData = MutableLiveData<List<SearchParams.HolidayInfo>>()
    val weatherData: MutableSharedFlow<CommonDataBean<WeatherData>> = _weatherData
    private val _timeData = MutableSharedFlow<CommonDataBean<TimeData>>(replay = 1)
    val timeData: SharedFlow<CommonDataBean<TimeData>> = _timeData
    private val _dictData = MutableSharedFlow<CommonDataBean<DictData>>(replay = 1)
    val dictData: SharedFlow<CommonDataBean<DictData>> = _dictData
    val imageGroupMap: SharedFlow<List<SearchParams.ImageGroup>> = _imageGroupMap
    var queryText = ""
    var mixedSearchText = ""
    val qAnswer = MutableLiveData<String>()
    var isGenerateAnswerState = MutableLiveData<Boolean>()
    var isMixListMsgEnable = MutableLiveData<Boolean>()
    var messageEnable = MutableLiveData<Boolean>()
    var interactiveReportUrl = "interactiveShareUrl"
    var htmlReportList = ArrayList<SearchParams.HtmlReport>()
    val selectContent = MutableLiveData<BookshelfResp.Content>()
    val exportFileContentLiveData = MutableLiveData<FileContent>()
    var isImportingFile = MutableLiveData<Boolean>()
    var isTopicErrorLiveData = MutableLiveData<Boolean>()
    val deepThinkUsage: SharedFlow<DeepThinkAnswerUsage> = deepThinkUsageFlow
    val h5Requests: SharedFlow<List<BaseH5Req>> = h5RequestFlow
    var feedbackShareId = MutableLiveData<String>()

    // Guards the table generation state (epoch, active request, cached headers)
    private val stateLock = Any()

    var pointInfo = MutableLiveData<Boolean>()
    val shareUrl = MutableLiveData<String>()

    /** Renumbers the [[n]] markers in the messages and the answer with [referenceNum]. */
    fun remapReferences(list: List<SearchParams.ReferenceItem>?) {
        val refNums = referenceNum
        if (!refNums.isNullOrEmpty()) {
            val joined = messageList.joinToString("")
            val regex = Regex("\\[\\[(\\d+)]]")
            val matches = regex.findAll(joined).toList()
            // Remapping happens only when the number of markers across all messages equals the
            // number of entries in referenceNum. Markers are replaced in order across the
            // messages. For example, "[[3]]" then "[[1]]" with referenceNum [5, 7] become "[[5]]"
            // and "[[7]]".
            if (refNums.size == matches.size) {
                var refIndex = 0
                messageList.forEachIndexed { index, text ->
                    messageList[index] = formatReferences(
                        regex.replace(text) { "[[${refNums[refIndex++]}]]" },
                        list
                    )
                }
                blocksData.n(messageList)
                // The answer is renumbered from the first entry again, separately from the
                // messages.
                refIndex = 0
                val answer = answerBuilder.toString()
                answerBuilder.clear()
                answerBuilder.append(regex.replace(answer) { "[[${refNums[refIndex++]}]]" })
            }
        }
    }

    fun generateTable() {
        val currentResultId = resultId
        val currentQuery = query
        val source = searchSource
        var headers: List<String>?
        synchronized(stateLock) {
            // Headers come from the latest replayed table data. If it has none, the cached copy is
            // used, but only when it was recorded for the same resultId. Otherwise there are no
            // headers, and nothing is generated.
            headers = generateTableData.replayCache.getOrNull(0)?.generateTableHeaders
                ?.takeIf { it.isNotEmpty() }
                ?.toList()
            if (headers != null) {
                currentHeaderRecord = headers
                headerResultId = currentResultId
            } else if (headerResultId == currentResultId) {
                // Reuse the headers cached for the same result
                headers = currentHeaderRecord
            } else {
                headers = null
            }
        }
        val headerList = headers ?: return
        // Bumping the epoch makes every callback of an older stream fail the ownership check. The
        // old request is taken out here and cancelled only after the lock is released.
        val (context, previousApi) = synchronized(stateLock) {
            latestEpoch += 1L
            val epoch = latestEpoch
            val oldApi = activeApi
            activeApi = null
            boolFlow.resetReplayCache()
            generateApiService.resetReplayCache()
            generateState.value = GenerateStatus.GENERATING
            SearchSessionSnapshot(
                epoch,
                currentResultId,
                currentQuery,
                source,
                source?.sourceId ?: "",
                source?.sourceName ?: "",
                source?.sourceType ?: -1,
                headerList
            ).also { stateHolder = it } to oldApi
        }
        // activeApi is already null, so any interrupt this cancel raises fails the ownership check
        // and cannot finish the new generation.
        previousApi?.cancel()
        val tableApi = StreamApi("/api/result/$currentResultId/table")
            .params(mapOf("headers" to gson.toJson(headerList).toJsonValue()))
            .timeout(-1)
            .onMessage { data: String, api: StreamApi ->
                if (!isCurrentTableRequest(context, api)) return@onMessage
                // Any non-JSON payload, such as "[DONE]", falls back to Int.MIN_VALUE, so only an
                // explicit 4001 or 4002 takes the login path.
                val errCode = runCatching {
                    JSONObject(data).optInt("errCode", Int.MIN_VALUE)
                }.getOrDefault(Int.MIN_VALUE)
                if (errCode != 4001 && errCode != 4002) {
                    if (data == "[DONE]") {
                        // Ownership is claimed under the lock, so only one of completion, login
                        // refusal or interrupt finishes a given generation.
                        val owned = synchronized(stateLock) {
                            if (isCurrentTableRequestLocked(context, api)) {
                                activeApi = null
                                true
                            } else {
                                false
                            }
                        }
                        if (!owned) return@onMessage
                        // The stream is cancelled after it has given up ownership, so the
                        // interrupt this triggers is ignored.
                        api.cancel()
                        finishTableGeneration(context, GenerateStatus.COMPLETED)
                    } else {
                        try {
                            val tableData = gson.fromJson(data, GenerateTableData::class.java)
                            // Checked again after parsing, so a reset that happens during parsing
                            // does not let stale rows be emitted.
                            if (!isCurrentTableRequest(context, api)) return@onMessage
                            viewModelScope.launchSafely {
                                generateTableData.emit(tableData)
                            }
                        } catch (e: Throwable) {
                            logError("generateTable parse error", e)
                        }
                    }
                    return@onMessage
                }
                // 4001 / 4002: the server refused the request, login is required
                val owned = synchronized(stateLock) {
                    if (isCurrentTableRequestLocked(context, api)) {
                        activeApi = null
                        true
                    } else {
                        false
                    }
                }
                if (!owned) return@onMessage
                api.cancel()
                needLogin = true
                showLoginDialog.n(true)
                finishTableGeneration(context, GenerateStatus.INTERRUPTED)
            }
            .onInterrupt { reason: InterruptReason, interruptedApi: StreamApi ->
                if (isCurrentTableRequest(context, interruptedApi)) {
                    val owned = synchronized(stateLock) {
                        if (!isCurrentTableRequestLocked(context, interruptedApi)) {
                            false
                        } else {
                            activeApi = null
                            true
                        }
                    }
                    if (owned) {
                        finishTableGeneration(context, GenerateStatus.INTERRUPTED, reason)
                    }
                }
            }
        // A reset between taking the snapshot and this point has moved the epoch on. The request
        // is then dropped without ever being started.
        val started = synchronized(stateLock) {
            if (!isCurrentTableContext(context)) {
                tableApi.cancel()
                false
            } else {
                activeApi = tableApi
                true
            }
        }
        if (!started) return
        tableApi.start()
    }

    fun replaceReferenceMarks(text: String, list: List<SearchParams.ReferenceItem>?): String {
        return if (!list.isNullOrEmpty()) {
            Regex("\\[\\[(\\d+)\\]\\]").replace(text) { match ->
                val number = match.groupValues[1].toIntOrNull() ?: 0
                // Markers outside 1..list.size are removed. With three references, "[[4]]" and
                // "[[0]]" are dropped. A number too large for Int parses to 0 and is dropped too.
                if (number in 1..list.size) match.value else ""
            }
        } else {
            text
        }
    }

    private fun isSameSessionKey(key: SessionKey): Boolean {
        // The source is compared by identity, not equality. An equal but different SearchSource
        // instance counts as a different session.
        if (searchSource === key.source) {
            if ((searchSource?.sourceType ?: -1) == key.sourceType) {
                // With ignoreParams set, only the source instance and its type must match.
                if (!key.ignoreParams) {
                    if (query != key.query) {
                        return false
                    }
                    if ((searchSource?.sourceId ?: "") != key.sourceId) {
                        return false
                    }
                    if ((searchSource?.sourceName ?: "") != key.sourceName) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    fun resumeResearch() {
        val key = SessionKey(
            query,
            searchSource,
            searchSource?.sourceId ?: "",
            searchSource?.sourceName ?: "",
            searchSource?.sourceType ?: -1
        )
        // Throws IllegalStateException if there is no session for the current query and source.
        val session = checkNotNull(findSession(key))
        researchPaused.n(false)
        dialogState.n(false)
        viewModelScope.launch(Dispatchers.IO) {
            // The query or source may change before the coroutine runs. The session is attached
            // only if the key still matches.
            if (isSameSessionKey(key)) {
                currentSession = session
            }
        }
    }

    fun researchStop() {
        launchRequest({ }) {
            repository.stopResearch(researchId)
        }
    }

    fun clearDocInfo() {
        docId = ""
        docTitle = ""
        docUrl = ""
        docToken = ""
    }

    fun currentScope(): String {
        // A scopeMap entry for the engine wins. Otherwise "scholar" uses the stored scholar scope,
        // and every other engine uses "all".
        return scopeMap[engineType]
            ?: if (engineType == "scholar") SearchPrefs.scholarScope() else "all"
    }

    fun resetSearchFilter() {
        filterRange = "all"
        filterStart = ""
        filterEnd = ""
    }

    fun openSearchResult(item: SearchParams.SearchResultItem?) {
        openSearchResult(item, null)
    }

    /** Cancels any running table generation and clears its state; returns the new epoch. */
    fun resetTableGeneration(): Long {
        val epoch: Long
        val previousApi: StreamApi?
        synchronized(stateLock) {
            latestEpoch += 1L
            epoch = latestEpoch
            previousApi = activeApi
            activeApi = null
            stateHolder = null
            currentHeaderRecord = null
            headerResultId = null
            // The replay caches are cleared first and then filled with null and "". Later
            // collectors therefore see an empty table instead of the last generated one.
            generateTableData.resetReplayCache()
            tableTextFlow.resetReplayCache()
            generateTableData.tryEmit(null)
            tableTextFlow.tryEmit("")
            boolFlow.resetReplayCache()
            generateApiService.resetReplayCache()
            // IDLE, unlike the COMPLETED or INTERRUPTED states that finishing a generation sets.
            generateState.value = GenerateStatus.IDLE
        }
        // Cancelled outside the lock. Its callbacks fail the ownership check because activeApi and
        // the epoch have already changed.
        previousApi?.cancel()
        return epoch
    }
}
