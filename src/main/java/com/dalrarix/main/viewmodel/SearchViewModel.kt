package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.bean.PageIndex
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.model.AddUrlLocalData
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.DeepThinkData
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.ExecCodeResp
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateTableData
import com.dalrarix.network.params.IpData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import com.dalrarix.network.params.TimeData
import com.dalrarix.network.params.TopicResp
import com.dalrarix.network.params.UpdateNodeRefData
import com.dalrarix.network.params.WeatherData
import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class SearchViewModel : BaseViewModel() {

    var searchData3: SearchParams.SearchData? = null

    var pageSearchData: SearchParams.SearchData? = null

    var isRetrying: Boolean = false

    var lastSearchData: SearchParams.SearchData? = null

    var isReportReady: Boolean? = null

    var referenceItems: List<SearchParams.ReferenceItem>? = null

    var calendarData: CommonDataBean<CalendarData>? = null

    var isFirstLoad: Boolean = false

    var blockDataInfo: SearchParams.BlockDataInfo? = null

    var isExpanded: Boolean = false

    var displayMode: Int = 0

    var interruptFlag: Boolean = false

    var deepThinkData: DeepThinkData? = null

    var isPaused: Boolean = false

    /**
     * Volatile makes a value written on a streaming thread visible to readers on other threads,
     * and makes each 64-bit read and write indivisible. It does not make a read-then-write such as
     * an increment atomic.
     */
    @Volatile
    var generation: Long = 0L

    var isStreaming = false

    var streamRequest: StreamApi? = null

    var currentRequest: ReplayContext? = null

    var imageList: List<SearchParams.ImageData>? = null

    /**
     * Volatile for cross-thread visibility of the timestamp. Each single read or write of the Long
     * is indivisible.
     */
    @Volatile
    var lastUpdateTime: Long = 0L

    var activeRequest: StreamApi? = null

    var generateTableHeaders: List<String>? = null

    var currentQuery: String? = null

    var hasNetworkError: Boolean = false

    var stateHolder: SearchSessionSnapshot? = null

    var searchDelegate: SearchDelegate? = null

    var isAnswerShown: Boolean = false

    var depthLevel: Int = 0

    var originReferNums: List<Int>? = null

    var isSearchPending: Boolean = false

    var isTyping: Boolean = false

    var isCitationOpen: Boolean = false

    var cacheFile: File? = null

    var isFinished: Boolean = false

    var searchData: SearchParams.SearchData? = null

    var imageData: SearchParams.SearchData? = null

    var exportPending: Boolean = false

    var searchData2: SearchParams.SearchData? = null

    var query = ""

    var searchMode: String = "detail"

    var answerModel: String = ""

    var searchType = ""

    var enabled = true

    val extraParams: MutableMap<String, String> = mutableMapOf()

    var query2: String = ""

    var owner = ""

    var mistakeTopicId = ""

    var allowMoreRequests: Boolean = true

    var extraQuery = ""

    var pageSize = 50

    /**
     * The initializer runs once, on first access. The default lazy mode synchronizes, so
     * concurrent first reads get the same instance.
     */
    val lazyApiService by lazy {
        NewRepositoryProvider
    }

    val queryLiveData = MutableLiveData<SearchParams.QueryData>()

    val researchUseData = MutableLiveData<SearchParams.ResearchUseData>()

    val isLoadingLive = MutableLiveData<Boolean>()

    val loadingState = MutableLiveData<Boolean>()

    val htmlGenerableLiveData = MutableLiveData<SearchParams.HtmlGenerable>()

    val maintenanceLiveData = MutableLiveData<String>()

    val errorMessageLiveData = MutableLiveData<String>()

    val blocksLiveData = MutableLiveData<List<String>>()

    val answerLinksData = MutableLiveData<List<String>>()

    val answerTextData = MutableLiveData<String>()

    val completeLiveData = MutableLiveData<Boolean>()

    /**
     * Iterators walk a snapshot, so reading the chunks never throws
     * ConcurrentModificationException while another thread appends. Every add copies the whole
     * backing array, so each append costs more as the list grows.
     */
    val streamChunks = CopyOnWriteArrayList<String>()

    val answerBuffer = ArrayList<String>()

    val ipLiveData = MutableLiveData<String>()

    val answerChunks = ArrayList<String>()

    val answerSummaries = ArrayList<String>()

    val rawBlocks = ArrayList<String>()

    val loginRequiredLiveData = MutableLiveData<Boolean>()

    val reconnectLiveData = MutableLiveData<Boolean>()

    val scholarErrorLiveData = MutableLiveData<Boolean>()

    val answerDone2 = MutableLiveData<Boolean>()

    val contentReadyState = MutableLiveData<Boolean>()

    val referenceListLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()

    val extraReferencesLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()

    val answerLiveData = MutableLiveData<String>()

    var lastQuery: String = ""

    var lastAnswer: String = ""

    val eventLiveData = MutableLiveData<SearchParams.EventData>()

    val peopleLiveData = MutableLiveData<SearchParams.PeopleData>()

    val extensionLiveData = MutableLiveData<SearchParams.ExtensionData>()

    val searchDataLiveData = MutableLiveData<SearchParams.SearchData>()

    val errorFlagLiveData = MutableLiveData<Boolean>()

    var pendingQuery: String = ""

    var historyAnswer: String = ""

    var lastSearchId: String = ""

    val panLinksLiveData = MutableLiveData<List<SearchParams.PanLink>>()

    val officialWebsite = MutableLiveData<SearchParams.OfficialWebsite>()

    val isExplainLoading = MutableLiveData<Boolean>()

    val isNetworkErrorLiveData = MutableLiveData<Boolean>()

    val dialogVisible = MutableLiveData<Boolean>()

    val dismissFlag = MutableLiveData<Boolean>()

    val fileLiveData = MutableLiveData<File>()

    var fileName = ""

    var fileUrl = ""

    var firstLoadPending = true

    val answerBuilder2 = StringBuilder()

    val answerBuffer2 = StringBuilder()

    val rawBuilder = StringBuilder()

    val progressLiveData = MutableLiveData<Int>()

    /**
     * replay = 1 keeps only the latest pair, so a collector that subscribes after an emission
     * still receives that most recent value. Older values are discarded.
     */
    val eventFlow = MutableSharedFlow<Pair<String, String>>(replay = 1)

    val eventFlowReadOnly: SharedFlow<Pair<String, String>> = eventFlow

    var realQuestion = ""

    var answerText2 = ""

    /**
     * Created with an initial null value, so an observer gets null as soon as it starts observing,
     * before anything is posted.
     */
    val translateCache = MutableLiveData<TranslateCache?>(null)

    var mindMapUrl: String = ""

    val extraBoxes: MutableList<SearchParams.ExtraBox> = mutableListOf()

    val extraBoxesState = MutableLiveData<Boolean>()

    val answerLinkNumHighlights: MutableList<String> = mutableListOf()

    val recommendedQuestions: MutableList<String> = mutableListOf()

    val strongResearchSteps: MutableList<SearchParams.StrongResearchStep> = mutableListOf()

    val sourceList: MutableList<SourceData> = mutableListOf()

    val slideList: MutableList<SlideData> = mutableListOf()

    val generateTableFlow = MutableSharedFlow<GenerateTableData>(replay = 1)
    val tableDataFlow: SharedFlow<GenerateTableData> = generateTableFlow

    val ttsFlow = MutableSharedFlow<String>(replay = 1)
    val ttsFlowReadOnly: SharedFlow<String> = ttsFlow

    val visibleFlow = MutableSharedFlow<Boolean>(replay = 1)
    val visibleFlowReadOnly: SharedFlow<Boolean> = visibleFlow

    val interruptFlow = MutableSharedFlow<InterruptReason>(replay = 1)
    val interruptFlowReadOnly: SharedFlow<InterruptReason> = interruptFlow

    /**
     * A StateFlow always holds a value, starting at IDLE. Assigning a value equal to the current
     * one emits nothing, so repeated identical states are not re-delivered.
     */
    val generateState = MutableStateFlow(GenerateState.IDLE)
    val events: StateFlow<GenerateState> = generateState

    var firstPage = true

    val consoleMessages = mutableListOf<ConsoleMessage>()
    val consoleFlow = MutableSharedFlow<List<ConsoleMessage>>(replay = 1)
    /**
     * No replay and no extra buffer: values emitted while nobody collects are dropped. A collector
     * sees only emissions made after it subscribes.
     */
    val thinkNodeFlow = MutableSharedFlow<ThinKNodeData>()
    val thinkNodeFlowReadOnly: SharedFlow<ThinKNodeData> = thinkNodeFlow
    val objectFlow = MutableSharedFlow<Any>()
    val objectFlowReadOnly: SharedFlow<Any> = objectFlow
    /**
     * replay = 1 lets a collector that attaches after the first token was emitted still receive
     * it.
     */
    val deepThinkFirstTokenMutableFlow = MutableSharedFlow<Any>(replay = 1)
    val deepThinkFirstTokenFlow: SharedFlow<Any> = deepThinkFirstTokenMutableFlow

    val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> =
        consoleFlow

    /**
     * Resolved on first use rather than at view model construction.
     */
    val lazyClient by lazy {
        TranslateCacheFactory.getInstance()
    }

    var currentUrl: String = ""

    val simpleAnswerFlow = MutableSharedFlow<String>(replay = 1)

    var pendingTitle: String = ""

    val isThinKSearchLiveData = MutableLiveData<Boolean>()

    val interruptedState = MutableLiveData<Boolean>()

    val fileContentFlow = MutableSharedFlow<FileContent>()

    val gson by lazy {
        GsonProvider.getGson()
    }

    var searchMode2 = ""

    val ipDataFlow = MutableSharedFlow<CommonDataBean<IpData>>(replay = 1)

    val calendarDataFlow = MutableSharedFlow<CommonDataBean<CalendarData>>(replay = 1)

    val ipDataFlowReadOnly: MutableSharedFlow<CommonDataBean<IpData>> = ipDataFlow

    val calendarDataFlowReadOnly: MutableSharedFlow<CommonDataBean<CalendarData>> = calendarDataFlow

    val dayInfoLiveData = MutableLiveData<List<SearchParams.DayInfo>>()

    var holidayInfoLiveData = MutableLiveData<List<SearchParams.HolidayInfo>>()

    val weatherFlow = MutableSharedFlow<CommonDataBean<WeatherData>>(replay = 1)

    val weatherFlowReadOnly: MutableSharedFlow<CommonDataBean<WeatherData>> = weatherFlow

    val timeFlow = MutableSharedFlow<CommonDataBean<TimeData>>(replay = 1)

    val timeFlowReadOnly: SharedFlow<CommonDataBean<TimeData>> = timeFlow

    val dictFlow = MutableSharedFlow<CommonDataBean<DictData>>(replay = 1)

    val dictFlowReadOnly: SharedFlow<CommonDataBean<DictData>> = dictFlow

    var selectedIndex = -1

    // PDF entries sort after the others, otherwise by reference id
    val pageIndexComparator =
        Comparator<PageIndex> { o1, o2 ->
            if (o1.isPdf == o2.isPdf) {
                o1.referId - o2.referId
            } else {
                // Mixed pair: the PDF entry always compares as greater, so it goes after the
                // non-PDF one whatever their ids are.
                if (o1.isPdf) 1 else -1
            }
        }

    /**
     * Same ordering rule as pageIndexComparator, but isPdf is read from the nested reference.
     * Non-PDF sources come first, and within a group referId ascends. For example, referIds 3 and
     * 7 give -4, so 3 sorts first.
     */
    val sourceComparator = Comparator<SourceData> { o1, o2 ->
        if (o1.reference.isPdf == o2.reference.isPdf) {
            o1.referId - o2.referId
        } else {
            if (o1.reference.isPdf) 1 else -1
        }
    }

    /**
     * No replay: a result emitted before a collector subscribes is never delivered to it.
     */
    val execCodeFlow = MutableSharedFlow<ExecCodeResp>()
    val execCodeFlow2: SharedFlow<ExecCodeResp> = execCodeFlow

    val imageGroupsFlow = MutableSharedFlow<List<SearchParams.ImageGroup>>()
    val imageGroupFlow: SharedFlow<List<SearchParams.ImageGroup>> = imageGroupsFlow

    val referenceFlow = MutableSharedFlow<List<SearchParams.ReferenceItem>>()
    val referenceFlowReadOnly: SharedFlow<List<SearchParams.ReferenceItem>> = referenceFlow

    val singleReferenceFlow = MutableSharedFlow<SearchParams.ReferenceItem>(replay = 1)
    val singleReferenceFlowReadOnly: SharedFlow<SearchParams.ReferenceItem> = singleReferenceFlow

    val advanceUsageFlow = MutableSharedFlow<SearchParams.AdvanceUsage>()
    val advanceUsageFlow2: SharedFlow<SearchParams.AdvanceUsage> = advanceUsageFlow

    val refreshSignalFlow = MutableSharedFlow<Boolean>()
    val refreshSignalFlowReadOnly: SharedFlow<Boolean> = refreshSignalFlow

    val countFlow = MutableSharedFlow<Int>()
    val countFlowReadOnly: SharedFlow<Int> = countFlow

    /**
     * replay = 1, so a collector subscribing late through searchIdFlow still gets the last emitted
     * value.
     */
    val titleFlow = MutableSharedFlow<String>(replay = 1)
    val searchIdFlow: SharedFlow<String> = titleFlow

    val errorCodeFlow = MutableSharedFlow<Int>()

    val errorFlow = MutableSharedFlow<Pair<Int, String>>()

    var canShowImages = true

    var canShowVideos = true

    var currentStepName = ""

    var category = ""

    var sortOrder = ""

    var answerContent = ""

    var followUpText = ""

    var filterType = "all"

    var filterSub = ""

    var filterDetail = ""

    var lastSuggestion = ""

    var topicId = ""

    var deviceType = ""

    var currentStep = 1

    var extraTitle = ""

    var answerText = ""

    val coverFlow = MutableSharedFlow<SearchParams.CoverInfo>(replay = 1)

    val questionLiveData = MutableLiveData<String>()

    var lastUrl = ""

    var referenceIndexList = arrayListOf<SearchParams.ReferenceIndexInfo>()

    var isReportLoadingLiveData = MutableLiveData<Boolean>()

    var answerDone = MutableLiveData<Boolean>()

    var isShareVisibleLiveData = MutableLiveData<Boolean>()

    var htmlReportState = MutableLiveData<Boolean>()

    var interactiveShareUrl = "interactiveShareUrl"

    var htmlReports = ArrayList<SearchParams.HtmlReport>()

    val reportTitleLiveData = MutableLiveData<String>()

    val addUrlLiveData = MutableLiveData<AddUrlLocalData>()

    val bookshelfContent = MutableLiveData<BookshelfResp.Content>()

    val exportFileContent = MutableLiveData<FileContent>()

    var isImportingLiveData = MutableLiveData<Boolean>()

    var isExportingLiveData = MutableLiveData<Boolean>()

    val topicFileLiveData = MutableLiveData<Pair<TopicResp, FileContent>>()

    var isTopicLoadingLiveData = MutableLiveData<Boolean>()

    var isTopicErrorLiveData = MutableLiveData<Boolean>()

    var thinkNodes: List<ThinKNodeData> = mutableListOf()

    val nodeRefUpdates: MutableList<UpdateNodeRefData> = mutableListOf()

    val deepThinkUsageFlow = MutableSharedFlow<DeepThinkAnswerUsage>()
    val deepThinkUsageFlow2: SharedFlow<DeepThinkAnswerUsage> = deepThinkUsageFlow

    val h5RequestFlow = MutableSharedFlow<List<BaseH5Req>>()
    val h5RequestFlow2: SharedFlow<List<BaseH5Req>> = h5RequestFlow

    /**
     * Copy-on-write, like streamChunks: iteration sees the list as it was when iteration began,
     * and appends made during it are not seen.
     */
    val h5Requests: CopyOnWriteArrayList<BaseH5Req> = CopyOnWriteArrayList()

    var contentLiveData = MutableLiveData<String>()

    var summaryLiveData = MutableLiveData<String>()

    val requestLock = Any()

    val stateLock = Any()

    var isExpandedLiveData = MutableLiveData<Boolean>()

    var pendingText = ""

    val tipLiveData = MutableLiveData<String>()

    var lastReportId = ""
}
