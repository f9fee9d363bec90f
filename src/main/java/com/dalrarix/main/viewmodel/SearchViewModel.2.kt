package com.dalrarix.main.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.utils.ContextHolder
import com.dalrarix.main.bean.PageIndex
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SearchAiVideoAdState
import com.dalrarix.network.base.RequestHandle
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.model.FixTitleReq
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.ExecCodeResp
import com.dalrarix.network.params.IpData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import com.dalrarix.network.params.TimeData
import com.dalrarix.network.params.UpdateNodeRefData
import com.dalrarix.network.params.WeatherData
import coroutine.launchSafely
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import files.FileUtils
import java.io.File
import java.util.regex.Pattern

class SearchViewModel : BaseViewModel() {
    private val gson: Gson by lazy { Gson() }

    // artifacts
    val queryLiveData: MutableLiveData<SearchParams.QueryData> = MutableLiveData()
    val researchUseData: MutableLiveData<SearchParams.ResearchUseData> = MutableLiveData()
    val isLoadingLive: MutableLiveData<Boolean> = MutableLiveData()
    val loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val htmlGenerableLiveData: MutableLiveData<SearchParams.HtmlGenerable> = MutableLiveData()
    val maintenanceLiveData: MutableLiveData<String> = MutableLiveData()
    val answerLinksData: MutableLiveData<List<String>> = MutableLiveData()
    val answerSummaries: ArrayList<String> = ArrayList()
    val rawBlocks: ArrayList<String> = ArrayList()
    val isExpandedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val answerBuilder2: StringBuilder = StringBuilder()
    val answerBuffer2: StringBuilder = StringBuilder()

    val progressLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    var realQuestion: String = ""

    val recommendedQuestions: MutableList<String> = mutableListOf()
    private val consoleMessages: MutableList<ConsoleMessage> = mutableListOf()

    private val consoleFlow = MutableSharedFlow<List<ConsoleMessage>>(replay = 1)
    private val thinkNodeFlow = MutableSharedFlow<ThinKNodeData>()
    private val deepThinkFirstTokenMutableFlow = MutableSharedFlow<Any>(replay = 1)
    val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> = consoleFlow

    /**
     * The cache map is created on first access, with synchronized initialization.
     */
    private val lazyClient: kotlin.Lazy<HashMap<String, TranslateCache>> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HashMap()
    }
    val translateCacheMap: HashMap<String, TranslateCache> get() = lazyClient.value
    //待使用问题
    var pendingSuggestion = ""
    //设置底部dialog
    val dialogVisible = MutableLiveData<Boolean>()
    val dismissFlag = MutableLiveData<Boolean>()

    //日历
    private val calendarDataFlow = MutableSharedFlow<CommonDataBean<CalendarData>>(replay = 1)
    val ipFlow: MutableSharedFlow<CommonDataBean<IpData>> = ipDataFlow
    val calendarFlowReadOnly: MutableSharedFlow<CommonDataBean<CalendarData>> = calendarDataFlow
    val dayInfoList = MutableLiveData<List<SearchParams.DayInfo>>()
    var holidayInfo = MutableLiveData<List<SearchParams.HolidayInfo>>()

    //天气
    private val weatherFlow = MutableSharedFlow<CommonDataBean<WeatherData>>(replay = 1)

    //时间
    val timeFlowReadOnly: SharedFlow<CommonDataBean<TimeData>> = timeFlow

    //引用排序逻辑
    private val pageIndexComparator = compareBy<PageIndex> { it.seq.isNullOrEmpty() }
        .thenBy { it.seq }

    //报错
    val execCodeFlow2: SharedFlow<ExecCodeResp> = execCodeFlow

    //引用
    val referenceFlowReadOnly: SharedFlow<List<SearchParams.ReferenceItem>> = referenceFlow

    private val advanceUsageFlow = MutableSharedFlow<SearchParams.AdvanceUsage>()
    private val countFlow = MutableSharedFlow<Int>()

    var lastSuggestion: String = ""
    var topicId: String = ""
    var searchId: String = ""
    val coverFlow = MutableSharedFlow<SearchParams.CoverInfo>(replay = 1)

    val questionLiveData: MutableLiveData<String> = MutableLiveData<String>()
    private var questionNodeData: String = ""
    var referenceIndexList = ArrayList<SearchParams.ReferenceIndexInfo>()

    //报告
    var isReportLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    var isShareVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    var htmlReports: ArrayList<SearchParams.HtmlReport> = ArrayList()

    //节点数据
    var thinkNodes: MutableList<ThinKNodeData> = ArrayList()
    val nodeRefUpdates = mutableListOf<UpdateNodeRefData>()
    private val requestLock = Any()
    private val stateLock = Any()
    var interruptFlag = false
    var aborted = false

    var stateHolder: SearchSessionSnapshot? = null

    var isBookmarked: Boolean? = null

    // UI
    val contentLiveData: MutableLiveData<String> = MutableLiveData<String>()

    // data
    private var query: String = ""
    var answerModel: String = ""
    private var searchMode: String = ""
    var topicGroupId: String = ""
    private var sessionId: String = ""

    // 更新后同时通过 flow 发出新的 queryId
    var queryId: String = ""
        set(value) {
            // Every assignment emits, even when the value is unchanged. The emit runs in a
            // launched coroutine, so it is not ordered against the field write or against other
            // assignments.
            viewModelScope.launchSafely { queryIdFlow.emit(value) }
            field = value
        }

    var currentAnswer = ""

    // network
    var currentRequest: ReplayContext? = null
    var activeRequest: RequestHandle? = null

    // time
    private var calendarBean: CommonDataBean<CalendarData>? = null

    var isCitationOpen = false

    var currentSearchData: SearchParams.SearchData? = null
    private var searchData: SearchParams.SearchData? = null
    private var imageData: SearchParams.SearchData? = null
    var blockDataInfo: SearchParams.BlockDataInfo? = null
    private var isSearchPending = false
    private var originReferNums: List<Int>? = null

    var isFirstLoad = false
    private var isOffline = false
    private var pageSize = 50

    suspend fun exportWord(params: SearchParams.ExportParams) {
        // -1 marks the export as started before any progress arrives.
        progressLiveData.q(-1)
        val fileUtils = FileUtils
        val context: Context = ContextHolder.sContext
        val dir = fileUtils.getExportDir(context)
        // 文件名中的 "://"、"/" 和换行替换为下划线
        val file = File(
            dir,
            params.title.replace("://", "_").replace("/", "_").replace("\n", "_") + fileUtils.getWordSuffix()
        )
        // The collector receives the target file along with the download updates.
        DownloadManager.downloadWord(params, file).collect(ExportWordCollector(this, file))
    }

    /**
     * Entries are keyed by reference id. A cached entry is returned unchanged even if the item's
     * title or abstract has since changed. Blank lines in the abstract collapse, so "a\n \nb"
     * becomes "a\nb".
     */
    fun getTranslateCache(item: SearchParams.ReferenceItem): TranslateCache {
        // 1. 检查全局 CACHE 中是否已存在该 reference.id 的缓存
        QuoteUtils.getQuoteCache()[item.id]?.let { cachedTranslate ->
            // 若存在，直接返回缓存对象
            return cachedTranslate
        }

        // 2. 若 CACHE 中无缓存，根据 reference 创建新的 TranslateCache 对象
        // 处理 title、abstract 为 null 的情况，使用空字符串
        val newTranslate = TranslateCache(
            item.title ?: "",
            item.abstract?.replace("\n\\s*\n".toRegex(), "\n") ?: ""
        )

        // 3. 将新创建的 TranslateCache 对象存入全局 CACHE，以 reference.id 为键
        QuoteUtils.getQuoteCache()[item.id] = newTranslate

        // 4. 返回新创建的 TranslateCache 对象
        return newTranslate
    }

    fun replaceCitations(
        text: String, references: List<SearchParams.ReferenceItem>?,
        isNewSearch: Boolean,
    ): String {
        if (references.isNullOrEmpty()) return text

        // Backslashes and underscores become numeric character references before preprocessText
        // runs. The empty-reference path above returns the text without this step.
        val escaped = text.replace("\\", "&#92;").replace("_", "&#95;")

        return Regex("\\[\\[(\\d+)\\]\\]").replace(preprocessText(escaped)) { matchResult ->
            val num = matchResult.groupValues[1].toIntOrNull()
            if (num != null) {
                // Citation numbers are 1-based. In podcast mode, n must be in 1..references.size,
                // or the lookup throws.
                val index = num - 1
                // Outside podcast replay, markers are only reduced, for example "[[3]]" to "[3]".
                // toIntOrNull fails only when the digits overflow Int, and then the marker is kept
                // as is.
                if (searchType == "podcast" && !isNewSearch) {
                    "(${references[index].link})《${references[index].title}》"
                } else "[$num]"
            } else matchResult.value
        }
    }

    // 仅当为当前请求时才取消
    fun stopRequest(replayContext: ReplayContext?, request: RequestHandle?) {
        // The check and the clear happen under requestLock, so only one caller can stop a given
        // request. The UI side effects run after the lock is released.
        val stopped = synchronized(requestLock) {
            if (!isCurrentRequest(replayContext, request)) {
                false
            } else {
                activeRequest = null
                true
            }
        }
        // Calls for a request that is no longer current do nothing, so a late callback cannot
        // interrupt a newer search.
        if (!stopped) return
        SearchAiVideoAdState.setEnabled(false)
        interruptFlag = true
        dialogVisible.postValue(true)
        dismissFlag.n(true)
    }

    fun requestSearchEngine(languageDomain: String, engineType: String, forceRefresh: Boolean) {
        // Only a 404 maps to the maintenance message here. Other codes produce no message in this
        // callback.
        launchRequest({ code: Int?, _: String? ->
            if (code == 404) {
                errMsg.q("AI搜索功能维护中，请过段时间再试")
            }
        }, EngineRequestBlock(engineType, languageDomain, this, forceRefresh))
    }

    fun replaceCitationLinks(
        text: String,
        referenceItems: List<SearchParams.ReferenceItem>?,
        lastRefOrderNum: Int?,
    ): String {
        // Even with no references, backslashes are still escaped here, unlike replaceCitations.
        if (referenceItems.isNullOrEmpty()) {
            return text.replace("\\", "&#92;")
        }

        // The outer regex matches a whole run such as "[[1]][[2]]". This pattern then walks each
        // single marker inside that run.
        val pattern = Pattern.compile("\\[\\[(\\d+)]]")

        // 匹配类似 [[1]][[2]] 的连续引用，并替换其中的每个单独引用
        return Regex("\\[\\[(\\d+)]](\\[\\[(\\d+)]])*").replace(
            preprocessText(text),
            PodcastLinkBuilder(pattern, referenceItems, this, lastRefOrderNum)
        )
    }

    fun fixTitle() {
        viewModelScope.launch {
            val response = ApiClient.getService().fixTitle(searchId, FixTitleReq(title))
            response.isSuccess()
        }
    }

    // 四项均为空时返回 "all"
    fun buildFilterKey(format: String, type: String, time: String, timeRange: String): String {
        val key = "$format|$type|$time|$timeRange"
        // With all four parts empty the key is "|||", which has length 3. Any non-empty part makes
        // it longer.
        return if (key.length <= 3) "all" else key
    }

    // 仅当时间条件不为空时才拼接
    fun buildTypeFilterKey(type: String, time: String, timeRange: String): String {
        val key = "$type|$time|$timeRange"
        // For example, type "pdf" with empty time and range gives "pdf". Time "1y" gives
        // "pdf|1y|".
        return if (time.isNotEmpty() || timeRange.isNotEmpty()) key else type
    }

    // 引用数量一致时按原始引用序号还原
    fun restoreCitationIndices(input: String): String {
        val originIndices = originReferNums ?: return input
        if (originIndices.isEmpty()) return input
        val matches = Regex("\\[\\[(\\d+)]]").findAll(input).toList()
        // Markers are mapped by position, so a count mismatch leaves the text unchanged. For
        // example, with [4, 2], "[[1]] x [[2]]" becomes "[[4]] x [[2]]".
        if (originIndices.size != matches.size) return input
        return Regex("\\[\\[(\\d+)]]").replace(input, CitationIndexMapper(originIndices))
    }

    class PodcastLinkBuilder(
        private val pattern: Pattern,
        private val referenceItems: List<SearchParams.ReferenceItem>,
        private val viewModel: SearchViewModel,
        private val lastRefOrderNum: Int?
    ) : Function1<MatchResult, String> {
        override fun invoke(matchResult: MatchResult): String {
            return buildString {
                pattern.matcher(matchResult.value).apply {
                    while (find()) {
                        val num = group(1).toInt()
                        val current = viewModel.lastSuggestion
                        // The last reference number stays a marker only while lastSuggestion is
                        // "1" or "2". Every other number becomes "(link)《title》" and must be in
                        // 1..referenceItems.size.
                        if (num == lastRefOrderNum && (current == "1" || current == "2")) {
                            append("[[${num}]]")
                        } else append("(${referenceItems[num - 1].link})《${referenceItems[num - 1].title}》")
                    }
                }
            }
        }
    }

    // 按顺序将每个引用标记替换为原始引用序号
    class CitationIndexMapper(
        private val originalIndices: List<Int>
    ) : Function1<MatchResult, String> {
        /**
         * The counter is per instance and never resets, so each replace call needs a new mapper.
         */
        private var counter = 0

        override fun invoke(matchResult: MatchResult): String {
            val currentIndex = counter
            // Any match beyond the list keeps its original text.
            if (currentIndex >= originalIndices.size) {
                return matchResult.value // 保持原始内容
            }
            val newValue = originalIndices[currentIndex].toString()
            counter = currentIndex + 1
            return "[[$newValue]]"
        }
    }
}
