/*
 * Holds the state of one search answer page: it turns server-sent search events into page text,
 * reference lists, cards and flows, rebuilds the page from a saved result, and exports answers as
 * files. Raw stream chunks enter through handleStreamChunk, which splits them into events and
 * hands each to parseJsonData; that method switches on the event type and gathers answer text in
 * answerBuilder2 before moving it in pieces into streamChunks, rawBlocks and answerChunks.
 * Counters guarded by requestLock, searchLock, followLock and stateLock mark which request,
 * search, follow-up or table stream is current, so callbacks from a replaced one return without
 * touching state.
 */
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
import android.content.Context
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.framework.utils.ContextHolder
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SearchAiVideoAdState
import com.dalrarix.network.base.RequestHandle
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.model.FixTitleReq
import coroutine.launchSafely
import kotlinx.coroutines.launch
import files.FileUtils
import java.util.regex.Pattern
import com.dalrarix.common.utils.SearchPrefs
import com.dalrarix.framework.ext.toJsonValue
import kotlinx.coroutines.Dispatchers
import logging.logError
import org.json.JSONObject
import com.dalrarix.network.base.SseClient
import logging.AppLogger
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.network.model.SearchId
import com.dalrarix.network.params.SearchParams.AdvanceUsage
import com.dalrarix.network.params.SearchParams.EventData
import com.dalrarix.network.params.SearchParams.ExtraBox
import com.dalrarix.network.params.SearchParams.HistoryContent
import com.dalrarix.network.params.SearchParams.ImageGroup
import com.dalrarix.network.params.SearchParams.PeopleData
import com.dalrarix.network.params.SearchParams.QueryData
import com.dalrarix.network.params.SearchParams.ReferenceItem
import com.dalrarix.network.params.SearchParams.ResearchUseData
import com.dalrarix.network.params.SearchParams.SearchData
import coroutine.launchSafe
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import androidx.lifecycle.LiveData
import com.dalrarix.main.SearchRepository
import com.dalrarix.network.base.StreamCall
import com.dalrarix.network.base.StreamEvent
import com.dalrarix.network.event.EventTrack
import android.graphics.drawable.Drawable
import com.dalrarix.common.viewmodel.GlobalViewModel
import com.dalrarix.framework.ext.normalizeText
import com.dalrarix.framework.ext.orElse
import com.dalrarix.framework.utils.AppViewModelStore
import com.dalrarix.framework.utils.HtmlUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.bean.ExplainData
import br.ixdavio.markdownview.MarkdownRenderer
import com.dalrarix.framework.ext.buildGson
import com.dalrarix.framework.ext.formatDuration
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.main.StringIds
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.DeepThinkStep
import toast.ToastUtils
import com.dalrarix.network.params.SearchParams.BlockDataInfo
import com.dalrarix.network.params.CommonData
import com.dalrarix.network.params.CommonDataType
import coroutine.CoroutineLauncher
import android.util.Log
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.model.MindMappingResponse
import com.dalrarix.network.model.PdfResponse
import com.dalrarix.network.params.ExecCodeH5Param
import coroutine.safeLaunch
import files.FileUtils as ExportFileHelper
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.flow.Flow

class SearchViewModel : BaseViewModel() {
    var searchData3: SearchParams.SearchData? = null

    /**
     * The saved search kept by searchByHistory when searchType is "pdf".
     */
    var pageSearchData: SearchParams.SearchData? = null

    var isRetrying: Boolean = false

    /**
     * The saved search kept by searchByHistory when searchType is empty (the plain web search);
     * getTextData returns it.
     */
    var lastSearchData: SearchParams.SearchData? = null

    var isReportReady: Boolean? = null

    /**
     * The references last set by processReferences or updatePostcardReferences; the podcast error
     * paths post this list, or fetch postcards when it is null.
     */
    var referenceItems: List<SearchParams.ReferenceItem>? = null
    /**
     * Read by assembleSourceData as the numbered reference list; [[n]] maps to element n - 1.
     */
    @JvmField val referenceItemsLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()

    /**
     * Set through setCalendarData and read back by getCalendarData.
     */
    var calendarData: CommonDataBean<CalendarData>? = null

    var isFirstLoad: Boolean = false

    /**
     * Split research blocks from handleSplitResearchBlocks. While set, loadBlocks, getContent and
     * initOneHistoryData build the answer from its blocks instead of the streamed text;
     * searchByHistory clears it.
     */
    var blockDataInfo: SearchParams.BlockDataInfo? = null

    /**
     * Set by dealHistoryRealTimeData and setUseCachedTitle; buildTitle and getContent use
     * answerOverride in place of the answer only while this is true and the override is not empty.
     */
    var isExpanded: Boolean = false

    /**
     * Index into a saved search's results list, read by setSearchResults.
     */
    var displayMode: Int = 0

    /**
     * Set by stopRequest once it has dropped the current request.
     */
    var interruptFlag: Boolean = false

    /**
     * Deep-think progress: created when a think-research session starts or rebuilt from a saved
     * result. append-text routes text into it, and clearDeepThinkData sets it back to null.
     */
    var deepThinkData: DeepThinkData? = null

    var isPaused: Boolean = false

    @Volatile
    var generation: Long = 0L

    var isStreaming = false

    var streamRequest: StreamApi? = null

    /**
     * Cleared by clearCurrentRequest under requestLock when the given session still owns its
     * stream.
     */
    var currentRequest: ReplayContext? = null

    var imageList: List<SearchParams.ImageData>? = null

    @Volatile
    var lastUpdateTime: Long = 0L

    /**
     * The running search stream. replaceRequest takes it and cancels it outside the lock,
     * stopRequest drops it, and isCurrentRequest compares handles against it by identity; all
     * three read it under requestLock.
     */
    var activeRequest: StreamApi? = null

    var generateTableHeaders: List<String>? = null

    var currentQuery: String? = null

    var hasNetworkError: Boolean = false

    /**
     * Snapshot of the table generation now running. generateTable sets it, finishTableGeneration
     * and resetTableGeneration clear it; isCurrentTableContext compares snapshots against it by
     * identity.
     */
    var stateHolder: SearchSessionSnapshot? = null

    var searchDelegate: SearchDelegate? = null

    var isAnswerShown: Boolean = false

    var depthLevel: Int = 0

    /**
     * Original citation numbers from the server, in marker order. restoreCitationIndices renumbers
     * the answer's [[n]] markers with them when their count matches the number of markers.
     */
    var originReferNums: List<Int>? = null

    var isSearchPending: Boolean = false

    /** The answer shows as the interactive page: its cover is drawn natively, not by the web view. */
    var isInteractive: Boolean = false

    var isTyping: Boolean = false

    var isCitationOpen: Boolean = false

    var isFinished: Boolean = false

    var searchData: SearchParams.SearchData? = null

    var imageData: SearchParams.SearchData? = null

    var exportPending: Boolean = false

    var searchData2: SearchParams.SearchData? = null

    /**
     * The question shown on the page. searchByHistory fills it only when empty; getContent uses it
     * as the export heading and generateTable records it in its snapshot.
     */
    var query = ""

    /**
     * Answer mode of the search; the code branches on "concise", "strong-research",
     * "think-research" and "research". A saved result without a mode falls back to "detail".
     */
    var searchMode: String = "detail"

    var answerModel: String = ""

    /**
     * Kind of search; the code branches on "" (web), "podcast", "image", "video", "pdf", "scholar"
     * and "workflow". A query event with an image or video label switches it to "image" or
     * "video".
     */
    var searchType = ""

    var enabled = true

    /**
     * Filter values per search type, written by putParam with searchType as the key.
     */
    val extraParams: MutableMap<String, String> = mutableMapOf()

    var query2: String = ""

    var owner = ""

    var mistakeTopicId = ""

    var allowMoreRequests: Boolean = true

    var extraQuery = ""

    /**
     * Page size returned by getMaxResults.
     */
    var pageSize = 50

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
     * Rendered answer pieces (citations turned into links, HTML wrappers for steps, thinking and
     * videos) posted to blocksLiveData as a whole list. It is a copy-on-write list, so the page
     * can read it while the stream appends.
     */
    val streamChunks = CopyOnWriteArrayList<String>()

    /**
     * Citation-rewritten pieces joined and rendered to HTML into ipLiveData when a stream is
     * parsed with a progress other than -1.
     */
    val answerBuffer = ArrayList<String>()

    val ipLiveData = MutableLiveData<String>()

    /**
     * Raw text pieces of the answer. At [DONE] they are joined with no separator and formatted
     * into formattedAnswers.
     */
    val answerChunks = CopyOnWriteArrayList<String>()

    /**
     * Copy-ready answers (formatTextWithDefaults), joined with spaces by buildTitle.
     */
    val answerSummaries = ArrayList<String>()

    /**
     * Raw answer text pieces; getContent concatenates them for the export when blockDataInfo has
     * no blocks.
     */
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

    /**
     * Streamed text not yet flushed. parseJsonData moves it into the piece lists once it passes a
     * length threshold, and step-end and [DONE] flush whatever is left.
     */
    val answerBuilder2 = StringBuilder()

    /**
     * The whole answer text received so far; onAnswerUpdated posts it to answerTextData.
     */
    val answerBuffer2 = StringBuilder()

    /**
     * Raw answer text that assembleSourceData scans for groups of [[n]] markers.
     */
    val rawBuilder = StringBuilder()

    val progressLiveData = MutableLiveData<Int>()

    /**
     * Mind map results from openMindMap as (title, data); replay 1 lets a late collector still get
     * the last one.
     */
    val eventFlow = MutableSharedFlow<Pair<String, String>>(replay = 1)

    val eventFlowReadOnly: SharedFlow<Pair<String, String>> = eventFlow

    var realQuestion = ""

    var answerText2 = ""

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
     * Progress of table generation; generateTable, publishTableTerminal, resetTableGeneration and
     * initOneHistoryData set it, and isRequestInProgress reads it.
     */
    val generateState = MutableStateFlow(GenerateState.IDLE)
    val events: StateFlow<GenerateState> = generateState

    var firstPage = true

    /**
     * Console messages of a deep-think run. The stream appends one at a time and emits a copy on
     * consoleFlow; a saved result replaces the whole list.
     */
    val consoleMessages = mutableListOf<ConsoleMessage>()
    val consoleFlow = MutableSharedFlow<List<ConsoleMessage>>(replay = 1)
    val thinkNodeFlow = MutableSharedFlow<ThinKNodeData>()
    val thinkNodeFlowReadOnly: SharedFlow<ThinKNodeData> = thinkNodeFlow
    val objectFlow = MutableSharedFlow<Any>()
    val objectFlowReadOnly: SharedFlow<Any> = objectFlow
    val deepThinkFirstTokenMutableFlow = MutableSharedFlow<Any>(replay = 1)
    val deepThinkFirstTokenFlow: SharedFlow<Any> = deepThinkFirstTokenMutableFlow

    val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> =
        consoleFlow

    /**
     * Created on first use. translateCacheMap reads its value and onCleared empties that map.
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

    val dictFlow = MutableSharedFlow<CommonDataBean<DictData>?>(replay = 1)

    val dictFlowReadOnly: SharedFlow<CommonDataBean<DictData>?> = dictFlow

    /**
     * -1 until an item is chosen; getSelectedIndex returns it.
     */
    var selectedIndex = -1

    // PDF entries sort after the others, otherwise by reference id
    val pageIndexComparator =
        Comparator<PageIndex> { o1, o2 ->
            if (o1.isPdf == o2.isPdf) {
                // Within the same kind the order is ascending referId: referIds 3 and 7 give -4,
                // so 3 comes first.
                o1.referId - o2.referId
            } else {
                if (o1.isPdf) 1 else -1
            }
        }

    /**
     * Same order as pageIndexComparator, keyed on the reference inside each SourceData: non-PDF
     * sources before PDF ones, then ascending referId. assembleSourceData sorts each citation
     * group with it.
     */
    val sourceComparator = Comparator<SourceData> { o1, o2 ->
        if (o1.reference.isPdf == o2.reference.isPdf) {
            o1.referId - o2.referId
        } else {
            if (o1.reference.isPdf) 1 else -1
        }
    }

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
     * Replay 1: a collector of searchIdFlow receives the last value emitted here.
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

    val coverFlow = MutableSharedFlow<SearchParams.CoverInfo?>(replay = 1)

    val questionLiveData = MutableLiveData<String>()

    var lastUrl = ""

    /**
     * Walked in order by assembleSlideData: each "reference" entry takes the next item of
     * sourceList, each "explain" entry looks up an extra box by id.
     */
    var referenceIndexList = arrayListOf<SearchParams.ReferenceIndexInfo>()
    /** The answer page and the reference the reader slid to in the sources strip. */
    val referenceSelectFlow = MutableSharedFlow<Pair<Int, SearchParams.ReferenceIndexInfo>>(extraBufferCapacity = 1)

    var isReportLoadingLiveData = MutableLiveData<Boolean>()

    var answerDone = MutableLiveData<Boolean>()

    var isShareVisibleLiveData = MutableLiveData<Boolean>()

    var htmlReportState = MutableLiveData<Boolean>()

    var interactiveShareUrl = "interactiveShareUrl"

    var htmlReports = ArrayList<SearchParams.HtmlReport>()

    val reportTitleLiveData = MutableLiveData<String>()

    val addUrlLiveData = MutableLiveData<AddUrlLocalData>()

    /** Set when an upload of the upload dialog went through (the user turned it on by hand). */
    val isManualTurnOnLiveStreamLiveData = MutableLiveData<Boolean>()

    /** A system file imported into a new topic: the topic and its file. */
    val topicFlow = MutableStateFlow<Pair<TopicResp?, FileContent?>?>(null)

    /** Asks the bookshelf to reload (only part of several files could be taken). */
    val refreshBookshelfLiveData = MutableLiveData<Boolean>()

    private val uploadComplete = MutableLiveData<Boolean>()
    /** Set when an upload stopped on no credit or a network error: the page shows its hint. */
    fun uploadCompleteLiveData(): MutableLiveData<Boolean> = uploadComplete

    val bookshelfContent = MutableLiveData<BookshelfResp.Content>()

    val exportFileContent = MutableLiveData<FileContent>()

    var isImportingLiveData = MutableLiveData<Boolean>()

    var isExportingLiveData = MutableLiveData<Boolean>()

    val topicFileLiveData = MutableLiveData<Pair<TopicResp, FileContent>>()

    var isTopicLoadingLiveData = MutableLiveData<Boolean>()

    var isTopicErrorLiveData = MutableLiveData<Boolean>()

    var thinkNodes: MutableList<ThinKNodeData> = mutableListOf()

    val nodeRefUpdates: MutableList<UpdateNodeRefData> = mutableListOf()

    val deepThinkUsageFlow = MutableSharedFlow<DeepThinkAnswerUsage>()
    val deepThinkUsageFlow2: SharedFlow<DeepThinkAnswerUsage> = deepThinkUsageFlow

    val h5RequestFlow = MutableSharedFlow<List<BaseH5Req>>()
    val h5RequestFlow2: SharedFlow<List<BaseH5Req>> = h5RequestFlow

    val h5Requests: CopyOnWriteArrayList<BaseH5Req> = CopyOnWriteArrayList()

    var contentLiveData = MutableLiveData<String>()

    var summaryLiveData = MutableLiveData<String>()

    /**
     * Guards activeRequest, activeSession, searchSessionId, requestGeneration and currentRequest.
     * Old streams are cancelled after this lock is released, never while holding it.
     */
    val requestLock = Any()

    /**
     * Guards the table generation state (latestEpoch, activeApi, stateHolder, the cached headers)
     * and the history fields copied in initOneHistoryData and cleared in onCleared.
     */
    val stateLock = Any()

    var isExpandedLiveData = MutableLiveData<Boolean>()

    var pendingText = ""

    val tipLiveData = MutableLiveData<String>()

    var lastReportId = ""

    /**
     * Each read goes through lazyClient, so the first read creates the factory instance.
     */
    val translateCacheMap: HashMap<String, TranslateCache> get() = lazyClient.value
    //待使用问题
    var pendingSuggestion = ""
    val ipFlow: MutableSharedFlow<CommonDataBean<IpData>> = ipDataFlow
    val calendarFlowReadOnly: MutableSharedFlow<CommonDataBean<CalendarData>> = calendarDataFlow
    val dayInfoList = MutableLiveData<List<SearchParams.DayInfo>>()
    var holidayInfo = MutableLiveData<List<SearchParams.HolidayInfo>>()
    /**
     * Id of the search whose title fixTitle sends and whose PPT share link pptShare builds;
     * isSnapshotCurrent compares it with a snapshot's.
     */
    var searchId: String = ""
    private var questionNodeData: String = ""
    var aborted = false

    var isBookmarked: Boolean? = null
    var topicGroupId: String = ""
    var sessionId: String = ""

    // 更新后同时通过 flow 发出新的 queryId
    var queryId: String = ""
        set(value) {
            // The emitted value is the setter's parameter, so the flow gets the new id whether or
            // not the field below has been assigned by the time the coroutine runs.
            viewModelScope.launchSafely { queryIdFlow.emit(value) }
            field = value
        }

    var currentAnswer = ""

    // time
    private var calendarBean: CommonDataBean<CalendarData>? = null

    var currentSearchData: SearchParams.SearchData? = null
    /**
     * Set to true when a saved result is shown (initOneHistoryData) or by a thinking block ending,
     * and by setResearching.
     */
    var isOffline = false

    /**
     * Exports the answer as a Word file. Progress -1 is posted first, then the file is written by
     * the download flow, whose states go to ExportWordCollector.
     */
    suspend fun exportWord(params: SearchParams.ExportParams) {
        progressLiveData.postValue(-1)
        val fileUtils = FileUtils
        val context: Context = ContextHolder.sContext
        val dir = fileUtils.getExportDir(context)
        // 文件名中的 "://"、"/" 和换行替换为下划线
        val file = File(
            dir,
            params.title.replace("://", "_").replace("/", "_").replace("\n", "_") + fileUtils.getWordSuffix()
        )
        DownloadManager.downloadWord(params, file).collect(ExportWordCollector(this, file))
    }

    /** The time card's summary line, kept for the answer that follows it. */
    var timeSummary = ""
    /**
     * Only stores the text; nothing here posts it.
     */
    fun updateTimeSummary(summary: String) { timeSummary = summary }

    /** An abstract as the markdown views show it: a lone newline becomes a paragraph break. */
    fun formatAbstract(text: String): String = Regex("(?<!\\n)\\n(?!\\n)").replace(text, "\n\n")

    /**
     * Returns one shared cache entry per reference id, creating it on first use. The new entry's
     * abstract has each blank-line run shrunk to one line break: "a\n\n b" becomes "a\n b".
     * translateSync then toggles or fills this same entry.
     */
    fun getTranslateCache(item: SearchParams.ReferenceItem): TranslateCache {
        // 1. 检查全局 CACHE 中是否已存在该 reference.id 的缓存
        QuoteUtils.quoteCache[item.id]?.let { cachedTranslate ->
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
        QuoteUtils.quoteCache[item.id ?: ""] = newTranslate

        // 4. 返回新创建的 TranslateCache 对象
        return newTranslate
    }

    /**
     * For podcast searches that are not new, each [[n]] with n in 1..references.size becomes
     * "(link)《title》"; every other marker becomes "[n]". Backslashes and underscores are first
     * turned into HTML entities so the markdown renderer leaves them alone. Example: podcast, 3
     * references, "x[[2]]" gives "x(link2)《title2》"; "[[9]]" gives "[9]".
     */
    fun replaceCitations(
        text: String, references: List<SearchParams.ReferenceItem>?,
        isNewSearch: Boolean,
    ): String {
        if (references.isNullOrEmpty()) return text

        val escaped = text.replace("\\", "&#92;").replace("_", "&#95;")

        return Regex("\\[\\[(\\d+)\\]\\]").replace(restoreCitationIndices(escaped)) { matchResult ->
            val num = matchResult.groupValues[1].toIntOrNull()
            if (num != null) {
                // Citation numbers are 1-based. In podcast mode, an n outside 1..references.size
                // is only reduced like the others.
                val index = num - 1
                if (searchType == "podcast" && !isNewSearch && index in references.indices) {
                    "(${references[index].link})《${references[index].title}》"
                } else "[$num]"
            } else matchResult.value
        }
    }

    // 仅当为当前请求时才取消
    fun stopRequest(replayContext: ReplayContext?, request: RequestHandle?) {
        // The check and the clearing happen under requestLock so a concurrent replaceRequest
        // cannot slip between them; the page signals below run outside the lock and only when this
        // call dropped the current request.
        val stopped = synchronized(requestLock) {
            if (!isCurrentRequest(replayContext, request)) {
                false
            } else {
                activeRequest = null
                true
            }
        }
        if (!stopped) return
        SearchAiVideoAdState.adEnabled = false
        interruptFlag = true
        dialogVisible.postValue(true)
        dismissFlag.postValue(true)
    }

    /**
     * A 404 from the engine request posts the maintenance notice to errMsg; other failures are
     * ignored.
     */
    fun requestSearchEngine(languageDomain: String, engineType: String, forceRefresh: Boolean) {
        launchRequest({ code: Int?, _: String? ->
            if (code == 404) {
                errMsg.postValue("AI搜索功能维护中，请过段时间再试")
            }
        }, EngineRequestBlock(engineType, languageDomain, this, forceRefresh))
    }

    /**
     * Without references only backslashes are escaped. Otherwise, after restoring original
     * numbers, each run of adjacent markers such as "[[1]][[2]]" is one match that
     * PodcastLinkBuilder rewrites marker by marker.
     */
    fun replaceCitationLinks(
        text: String,
        referenceItems: List<SearchParams.ReferenceItem>?,
        lastRefOrderNum: Int?,
    ): String {
        if (referenceItems.isNullOrEmpty()) {
            return text.replace("\\", "&#92;")
        }

        val pattern = Pattern.compile("\\[\\[(\\d+)]]")

        // 匹配类似 [[1]][[2]] 的连续引用，并替换其中的每个单独引用
        return Regex("\\[\\[(\\d+)]](\\[\\[(\\d+)]])*").replace(
            restoreCitationIndices(text),
            PodcastLinkBuilder(pattern, referenceItems, this, lastRefOrderNum)
        )
    }

    /**
     * Sends currentTitle as the fixed title of searchId's result.
     */
    fun fixTitle() {
        viewModelScope.launch {
            val response = ApiClient.getService().fixResultTitle(searchId, FixTitleReq(currentTitle))
            response.isSuccess()
        }
    }

    // 四项均为空时返回 "all"
    fun buildFilterKey(format: String, type: String, time: String, timeRange: String): String {
        // Four empty parts give "|||", whose length is 3, so "all" is returned; "pdf", "", "", ""
        // gives "pdf|||".
        val key = "$format|$type|$time|$timeRange"
        return if (key.length <= 3) "all" else key
    }

    // 仅当时间条件不为空时才拼接
    fun buildTypeFilterKey(type: String, time: String, timeRange: String): String {
        // Example: type "paper" with empty time and range gives "paper"; time "2020" gives
        // "paper|2020|".
        val key = "$type|$time|$timeRange"
        return if (time.isNotEmpty() || timeRange.isNotEmpty()) key else type
    }

    // 引用数量一致时按原始引用序号还原
    fun restoreCitationIndices(input: String): String {
        // Example: originReferNums [5, 2] and "a[[1]]b[[3]]" give "a[[5]]b[[2]]"; with three
        // markers in the text the input comes back unchanged.
        val originIndices = originReferNums ?: return input
        if (originIndices.isEmpty()) return input
        val matches = Regex("\\[\\[(\\d+)]]").findAll(input).toList()
        if (originIndices.size != matches.size) return input
        return Regex("\\[\\[(\\d+)]]").replace(input, CitationIndexMapper(originIndices))
    }

    /**
     * Builds the replacement for one run of adjacent [[n]] markers. A marker equal to
     * lastRefOrderNum stays as [[n]] while lastSuggestion is "1" or "2"; every other marker
     * becomes "(link)《title》" of referenceItems[n - 1], so each n is expected to lie in
     * 1..referenceItems.size.
     */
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
         * Position in originalIndices; it grows with each marker, so one instance serves one
         * replace pass, and restoreCitationIndices makes a fresh one per call.
         */
        private var counter = 0

        override fun invoke(matchResult: MatchResult): String {
            val currentIndex = counter
            // Markers past the end of the list keep their own number.
            if (currentIndex >= originalIndices.size) {
                return matchResult.value // 保持原始内容
            }
            val newValue = originalIndices[currentIndex].toString()
            counter = currentIndex + 1
            return "[[$newValue]]"
        }
    }

    var pendingSearchData: SearchParams.SearchData? = null
    var isSearching = false
    var mixListPage = 0
    var currentSession: SearchSession? = null
    var imageGroups: List<SearchParams.ImageData>? = null

    // Bumped on every table generation start/reset so stale streams can be recognised
    @Volatile
    var latestEpoch: Long = 0L

    /**
     * The running table stream; only the holder of stateLock reads or swaps it, and a stream whose
     * callback finds a different value here is stale.
     */
    private var activeApi: StreamApi? = null
    /**
     * Headers of the last table request, and the result they were made for; generateTable reuses
     * them when asked again for the same result with no headers in generateTableData.
     */
    var currentHeaderRecord: List<String>? = null
    var headerResultId: String? = null
    var searchSource: SearchSource? = null
    /**
     * Citation numbers remapReferences writes into the messages and the answer, in marker order.
     */
    var referenceNum: List<Int>? = null
    var needLogin = false
    var answerId = ""
    var engineType = ""
    var isFirstSearch = true
    var pageFrom = ""

    val queryData = MutableLiveData<SearchParams.QueryData>()
    val isLoading = MutableLiveData<Boolean>()
    val htmlGenerable = MutableLiveData<SearchParams.HtmlGenerable>()
    val blocksData = MutableLiveData<List<String>>()
    /**
     * Messages renumbered by remapReferences and posted to blocksData.
     */
    val messageList = CopyOnWriteArrayList<String>()
    val eventData = MutableLiveData<SearchParams.EventData>()
    val searchDataResult = MutableLiveData<SearchParams.SearchData>()
    val errorCountData = MutableLiveData<Boolean>()
    var resultId = ""
    var currentQueryIndex = ""
    val officialWebsiteData = MutableLiveData<SearchParams.OfficialWebsite>()
    val openTimeReached = MutableLiveData<Boolean>()
    val isNetworkAvailable = MutableLiveData<Boolean>()
    var tempQuery = ""
    /**
     * Answer text renumbered by remapReferences; [DONE] appends the last flushed piece to it.
     */
    val answerBuilder = StringBuilder()
    var buildMixAnswer = ""
    var outlinesJson: String = ""
    val extraBoxList = mutableListOf<SearchParams.ExtraBox>()
    val extraBoxesLiveData = MutableLiveData<Boolean>()
    /**
     * Latest table data, replay 1. generateTable reads its headers from the replay cache;
     * resetTableGeneration replaces it with null.
     */
    val generateTableData = MutableSharedFlow<GenerateTableData?>(replay = 1)
    /**
     * Emits true when a table run has finished (resultReadyFlowReadOnly and boolFlowReadOnly
     * expose it); cleared at every new run or reset.
     */
    val boolFlow = MutableSharedFlow<Boolean>(replay = 1)
    /**
     * Interrupt reason of the last table run, emitted by publishTableTerminal; cleared at every
     * new run or reset.
     */
    val generateApiService = MutableSharedFlow<InterruptReason>(replay = 1)
    var isSseMustLogin = ""
    val dialogState = MutableLiveData<Boolean>()
    val researchPaused = MutableLiveData<Boolean>()
    val fileContent = MutableSharedFlow<FileContent>()
    val ipData: MutableSharedFlow<CommonDataBean<IpData>> = ipDataFlow
    var holidayAllData = MutableLiveData<List<SearchParams.HolidayInfo>>()
    val weatherData: MutableSharedFlow<CommonDataBean<WeatherData>> = weatherFlow
    private val _timeData = MutableSharedFlow<CommonDataBean<TimeData>>(replay = 1)
    val timeData: SharedFlow<CommonDataBean<TimeData>> = _timeData
    private val _dictData = MutableSharedFlow<CommonDataBean<DictData>>(replay = 1)
    val dictData: SharedFlow<CommonDataBean<DictData>> = _dictData
    val imageGroupMap: SharedFlow<List<SearchParams.ImageGroup>> = imageGroupsFlow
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
    val deepThinkUsage: SharedFlow<DeepThinkAnswerUsage> = deepThinkUsageFlow
    var feedbackShareId = MutableLiveData<String>()

    var pointInfo = MutableLiveData<Boolean>()
    val shareUrl = MutableLiveData<String>()

    // The podcast episode whose manuscript is open on this model, and the search session it came from.
    private var episodeTitle = ""
    private var episodeId = ""
    private var episodeSessionId = ""

    /**
     * Records which episode getShareUrl describes; must be called before it.
     */
    fun initSession(title: String, id: String, sessionId: String) {
        episodeTitle = title
        episodeId = id
        episodeSessionId = sessionId
    }

    /** The web page of that manuscript, for sharing. */
    @JvmName("manuscriptShareUrl")
    fun getShareUrl(): String = config.AppUrls.baseUrl().trimEnd('/') + "/podcast/manuscript?id=" +
        android.net.Uri.encode(episodeId) + "&sessionId=" + android.net.Uri.encode(episodeSessionId) +
        "&title=" + android.net.Uri.encode(episodeTitle)

    /** Renumbers the [[n]] markers in the messages and the answer with [referenceNum]. */
    fun remapReferences(list: List<SearchParams.ReferenceItem>?) {
        val refNums = referenceNum
        if (!refNums.isNullOrEmpty()) {
            val joined = messageList.joinToString("")
            val regex = Regex("\\[\\[(\\d+)]]")
            val matches = regex.findAll(joined).toList()
            // Renumbering happens only when the markers across all messages match refNums in
            // count. refIndex runs on across messages, so the k-th marker overall gets refNums[k]:
            // messages "a[[1]]" and "b[[1]][[2]]" with refNums [4, 7, 9] become "a[[4]]" and
            // "b[[7]][[9]]" before replaceCitations turns them into links.
            if (refNums.size == matches.size) {
                var refIndex = 0
                messageList.forEachIndexed { index, text ->
                    messageList[index] = replaceCitations(
                        regex.replace(text) { "[[${refNums[refIndex++]}]]" },
                        list
                    )
                }
                blocksData.postValue(messageList)
                // Restarted so the answer's own markers are numbered from the first entry of
                // refNums again.
                refIndex = 0
                val answer = answerBuilder.toString()
                answerBuilder.clear()
                answerBuilder.append(regex.replace(answer) { "[[${refNums[refIndex++]}]]" })
            }
        }
    }

    /**
     * Starts a table stream for the current result. Headers come from generateTableData's replay
     * cache, or from the record of the last request when the result is the same; with neither,
     * nothing starts. Each start bumps latestEpoch and takes a new snapshot, so callbacks of an
     * older stream fail isCurrentTableRequest. A stream ends through [DONE], a 4001/4002 error or
     * an interrupt; the first of these to clear activeApi finishes the run.
     */
    fun generateTable() {
        val currentResultId = resultId
        val currentQuery = query
        val source = searchSource
        var headers: List<String>?
        synchronized(stateLock) {
            // toList copies the headers, so the record does not share a list with the emitted
            // table data.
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
        // No usable headers: the method returns before the epoch changes, leaving any running
        // stream alone.
        val headerList = headers ?: return
        val (context, previousApi) = synchronized(stateLock) {
            latestEpoch += 1L
            val epoch = latestEpoch
            val oldApi = activeApi
            activeApi = null
            // Clearing the replay caches keeps a late collector from seeing the previous run's
            // done signal or interrupt reason.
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
        // Cancelled after stateLock is released, like every other stream cancel in this class.
        previousApi?.cancel()
        val tableApi = StreamApi("/api/result/$currentResultId/table")
            .params(mapOf("headers" to gson.toJson(headerList).toJsonValue()))
            .timeout(-1)
            .onMessage { data: String, api: StreamApi ->
                if (!isCurrentTableRequest(context, api)) return@onMessage
                // Data that is not a JSON object, such as "[DONE]", throws here and reads as
                // Int.MIN_VALUE, so it takes the normal branch.
                val errCode = runCatching {
                    JSONObject(data).optInt("errCode", Int.MIN_VALUE)
                }.getOrDefault(Int.MIN_VALUE)
                if (errCode != 4001 && errCode != 4002) {
                    if (data == "[DONE]") {
                        // Clearing activeApi under the lock claims the finish; a later interrupt
                        // of the same stream then fails the check and does not finish the run a
                        // second time.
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
                        finishTableGeneration(context, GenerateStatus.COMPLETED)
                    } else {
                        try {
                            val tableData = gson.fromJson(data, GenerateTableData::class.java)
                            // Checked again after parsing, since a newer run may have started
                            // while this chunk was parsed.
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
                showLoginDialog.postValue(true)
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
        // A reset or newer generateTable may have run since the snapshot was taken; then this
        // stream is cancelled unstarted and the newer state is left alone.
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

    /**
     * Drops markers whose number lies outside 1..list.size. Example with three references:
     * "a[[2]]b[[5]][[0]]" becomes "a[[2]]b". A number too large for Int reads as 0 and is dropped
     * too.
     */
    fun replaceReferenceMarks(text: String, list: List<SearchParams.ReferenceItem>?): String {
        return if (!list.isNullOrEmpty()) {
            Regex("\\[\\[(\\d+)\\]\\]").replace(text) { match ->
                val number = match.groupValues[1].toIntOrNull() ?: 0
                if (number in 1..list.size) match.value else ""
            }
        } else {
            text
        }
    }

    /**
     * The source must be the same object with the same type. Unless the key ignores parameters,
     * the query, source id and source name must match as well.
     */
    private fun isSameSessionKey(key: SessionKey): Boolean {
        if (searchSource === key.source) {
            if ((searchSource?.sourceType ?: -1) == key.sourceType) {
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
        // Throws IllegalStateException when there is no kept session, or the kept one has a
        // different key.
        val session = checkNotNull(findSession(key))
        researchPaused.postValue(false)
        dialogState.postValue(false)
        // The session becomes current only if the page's query and source still match the key when
        // the IO coroutine runs.
        viewModelScope.launch(Dispatchers.IO) {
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

    /** Search scope chosen per engine type (engineType -> scope). */
    private val scopeMap = HashMap<String, String>()

    /**
     * Example: engineType "scholar" with no stored entry gives the scholar scope saved in
     * preferences; any other type without an entry gives "all".
     */
    fun currentScope(): String {
        return scopeMap[engineType]
            ?: if (engineType == "scholar") SearchPrefs.scholarScope() else "all"
    }

    fun resetSearchFilter() {
        filterRange = "all"
        filterStart = ""
        filterEnd = ""
    }

    fun openSearchResult(item: SearchParams.SearchResultItem?) {
        // With no replay context, initOneHistoryData skips its staleness checks.
        initOneHistoryData(item, null)
    }

    /** Cancels any running table generation and clears its state; returns the new epoch. */
    fun resetTableGeneration(): Long {
        val epoch: Long
        val previousApi: StreamApi?
        synchronized(stateLock) {
            // The bump makes every earlier table snapshot fail canPublish and
            // isCurrentTableContext.
            latestEpoch += 1L
            epoch = latestEpoch
            previousApi = activeApi
            activeApi = null
            stateHolder = null
            currentHeaderRecord = null
            headerResultId = null
            generateTableData.resetReplayCache()
            tableTextFlow.resetReplayCache()
            // Null and "" are emitted after the caches are emptied, so a page that collects later
            // replays the empty state rather than the old table.
            generateTableData.tryEmit(null)
            tableTextFlow.tryEmit("")
            boolFlow.resetReplayCache()
            generateApiService.resetReplayCache()
            generateState.value = GenerateStatus.IDLE
        }
        previousApi?.cancel()
        return epoch
    }

    val calendarFlow = MutableSharedFlow<CommonDataBean<CalendarData>>(replay = 1)
    val answerParts = ArrayList<String>()
    var presentationId = ""
    var isThinkRunning = true
    var autoScroll = true
    var h5Ready = false
    // -------------------- SSE / Session --------------------
    var sseClient: SseClient? = null
    var pendingTask: SearchTask? = null
    var searchView: SearchPageViewModel? = null
    var currentSearchId = ""
    var searchModel: String = ""

    /**
     * 初始化历史数据，例如打开某个会话
     */
    fun initOneHistoryData(data: SearchParams.SearchResultItem?, context: ReplayContext?) {
        AppLogger.debug("postm initOneHistoryData")
        // Checked before and again after cancelGeneration, because a newer replaceRequest can land
        // while cancelGeneration waits for requestLock.
        if (context != null && !isValidReplay(context)) {
            return
        }

        // This load's generation; the coroutines launched below compare it with isStillCurrent
        // before each emission.
        val ownerGeneration = cancelGeneration()
        if (context != null && !isValidReplay(context)) {
            return
        }
        synchronized(stateLock) {
            // Headers of the saved table, kept for a later generateTable call; an empty header
            // list is kept as null.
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
        // setValue is used here and below, so this method must run on the main thread.
        contentReadyState.value = true
        searchView?.getContentReady()?.value = true
        // Aborted saved answers are announced to the search page, except image-search results.
        if (answerModel != "ImageSearch" && data?.aborted == true) {
            viewModelScope.launch { searchView?.getAbortFlow()?.emit(true) }
        }
        mistakeTopicId = data?.mistakeTopicId ?: ""
        contentLiveData.postValue(mistakeTopicId)
        data?.htmlReports?.let { htmlReports = it as ArrayList<SearchParams.HtmlReport> }
        if (htmlReports.isNotEmpty()) {
            htmlReportState.postValue(true)
        }
        // Boxes are appended, not replaced; searchByHistory empties the list before it opens a
        // result.
        data?.extraBoxes?.let {
            extraBoxes.addAll(it)
            extraBoxesState.value = true
        }
        data?.answerLinkNumHighlights?.let { answerLinkNumHighlights.addAll(it) }
        data?.recommendedQuestions?.let { recommendedQuestions.addAll(it) }
        val dpAns = data?.thinkResearchAnswer
        // A saved deep-think answer is rebuilt: step metadata into steps, connections into
        // thinkNodes, each question's answer from the saved step whose extra.id matches it, and
        // the question links collected into dp.links.
        if (dpAns != null) {
            val dp = DeepThinkData()
            thinkNodes.clear()
            dpAns.thinkSearchStepMetas?.let { dp.steps.addAll(it) }
            dpAns.connections?.let {
                it.forEach { node -> thinkNodes.add(node) }
            }
            dpAns.usage?.let { viewModelScope.launchSafely { emitDeepThinkUsage(context, it) } }
            dp.steps.flatMap { it.questions }.forEach { question ->
                val step = dpAns.steps?.find { it.extra?.id == question.id }
                step?.let {
                    step.extra?.let { extra -> question.index = extra.index }
                    val sb = StringBuilder()
                    step.texts?.let {
                        it.forEach { text ->
                            text.formatText(sb, null, question.links)
                        }
                    }
                    question.answer = sb.toString()
                }
                dp.links.addAll(question.links)
                question.isFinished = true
            }
            // 初始化 UpdateNodeRefData
            nodeRefUpdates.clear()
            dp.steps.forEach { step ->
                step.questions.forEach { question ->
                    viewModelScope.launchSafely {
                        nodeRefUpdates.add(question.asUpdateNodeRefData())
                    }
                }
            }
            // Each relation becomes a relationChange request queued for the web page.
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
            // The final-answer heading goes before the first text of type "text" and nowhere else.
            dpAns.steps?.find { it.name == "deep_think_final_answer" }?.let { step ->
                val sb = StringBuilder()
                var first = true
                step.texts?.forEach { text ->
                    if ("text" == text.type && first) {
                        sb.append("<div class='fa-container'><span class='fa-text'>最终回答</span></div>\n\n") // 标题
                        first = false
                    }
                    text.formatText(sb, "think", dp.links)
                }
                dp.answer = sb.toString()
                dp.isFinal = true
                dp.hasAppendFinalAnswer = true
            }
            // If the web page is ready the queued requests go out now; otherwise they stay in
            // h5Requests.
            if (h5Ready) viewModelScope.launchSafely {
                emitH5ReqsSnapshot(context)
            }
            isThinkRunning = false
            consoleMessages.clear()
            dpAns.consoleMessages?.let {
                consoleMessages.addAll(it)
                viewModelScope.launchSafely {
                    consoleFlow.emit(consoleMessages)
                }
            }
            deepThinkData = dp
        }
        // 图片搜索
        if (data?.label == "ImageSearch") {
            // Image-search results: for image searches the answer holds image groups as JSON,
            // otherwise the references are the result; an empty one sets errorFlagLiveData.
            if (searchType == "image" && !data.answer.isNullOrEmpty()) {
                val imageData =
                    gson.fromJson<SearchParams.ImageResult>(
                        data.answer,
                        SearchParams.ImageResult::class.java
                    )
                if (imageData.result.isEmpty()) {
                    errorFlagLiveData.value = true

                } else {
                    viewModelScope.launch { emitImageGroupTitles(context, imageData) }
                }
            } else {
                if (data.references.isNullOrEmpty()) {
                    errorFlagLiveData.value = true

                } else viewModelScope.launch {
                    referenceFlow.emit(
                        data.references.orEmpty()
                    )
                }
            }
            answerDone2.value = true
            searchView?.setAnswerDone(true)
        } else { // 常规搜索
            aborted = data?.aborted ?: false
            // Deep-think links, when present, take the place of the saved references.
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
                // Checked in order: a rebuilt deep-think answer, the strong-research answer, the
                // normal answer, then the plain answer text.
                searchMode == "think-research" && deepThinkData != null -> deepThinkData?.answer
                searchMode == "strong-research" && data?.strongResearchAnswer != null ->
                    data.strongResearchAnswer?.getAnswer(refText)
                data?.normalAnswer != null -> data.normalAnswer?.getAnswer(refText)
                data != null -> data.answer
                else -> null
            }

            val answerRaw = rawAnswer ?: ""
            // LaTeX is put into $ fences before the text is stored (formatLatex).
            val normalized = formatLatex(answerRaw)

            // 2️⃣ 强问题信息
            strongResearchSteps.clear()
            val questions = data?.strongResearchAnswer?.subQuestions ?: emptyList()
            strongResearchSteps.addAll(questions)
            searchView?.setResearchSteps(strongResearchSteps)

            // Saved split blocks take the place of the answer text in the rendered view.
            val append = if (blockDataInfo != null) {
                replaceCitations(blockDataInfo?.blocks.orEmpty().joinToString(""), referenceListLiveData.value)
            } else {
                replaceCitations(normalized, referenceListLiveData.value)
            }
            val exportAnswer = data?.strongResearchAnswer?.exportAnswer
            // Strong research keeps its export answer for copying; other modes keep the plain
            // answer.
            if (searchMode == "strong-research") {
                answerBuffer.add(exportAnswer ?: "")
            } else {
                answerBuffer.add(data?.answer ?: "")
            }
            val summary = formatTextWithDefaults(data?.answer ?: "", refText)
            answerChunks.add(data?.answer ?: "")
            answerSummaries.add(summary)
            // Asset links of the one host named here are pointed at the other before the text is
            // stored.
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
            // A result id loads the short answer; concise mode skips the event and people panels.
            if (resultId.isNotEmpty()) {
                searchView?.setResultId(resultId)
                loadReferenceLiveData(SearchParams.SearchExtraParams(resultId))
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
            // A real-time card counts as needing search when the saved answer has text.
            data?.realTimeData?.let { it.needSearch = !data?.answer.isNullOrEmpty() }
            dealHistoryRealTimeData(data?.realTimeData)

            // emit can suspend, so staleness is checked again before each emission; a newer load
            // stops this one midway.
            viewModelScope.launchSafely {
                if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                data?.matchedPaper?.let {
                    singleReferenceFlow.emit(it)
                }
                if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                generateTableData.emit(data?.resultTableData)
                data?.resultTableData?.let {
                    if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                    tableTextFlow.emit(it.toMarkdown())
                    tableHtmlFlow.emit(replaceCitations(it.toHtmlTable(), referenceListLiveData.value))
                    // The table counts as complete only when it has both headers and rows.
                    if (!it.headers.isNullOrEmpty() && !it.rows.isNullOrEmpty()) {
                        if (!isStillCurrent(ownerGeneration, context)) return@launchSafely
                        generateState.value = GenerateState.COMPLETED
                        boolFlow.emit(true)
                    }
                }
            }
        }
        isFirstLoad = true
    }

    var previousSearchData: SearchData? = null

    /**
     * 搜图片
     */
    private var draftSearchData: SearchData? = null

    @Volatile
    private var searchSessionId = 0L

    private var activeSession: ReplayContext? = null

    /**
     * 搜视频
     */
    var imageSearchData: SearchData? = null
    var errorMessage2 = ""
        private set
    val referenceLiveData = MutableLiveData<List<ReferenceItem>?>()

    /**
     * 用于全文搜索获取关键字
     */
    var category2 = ""
        private set
    var errorMessage = MutableLiveData<String?>()

    /**
     * For signed-out users only: stores the search in a JSON history list kept in MmkvStore and
     * updates daily search and research counters. A search already in the list returns before any
     * counter changes.
     */
    fun saveHistoryNoLogin(searchId: SearchId) {
        if (!UserServiceProvider.isLogin()) {
            val key = "history_list"
            val currentTimeMillis = System.currentTimeMillis()
            val json: String = MmkvStore.get(key, "") as String
            val searchTime: String = TimeUtils.formatTime(currentTimeMillis)
            val history = HistoryContent(
                searchId.id ?: "", searchId.question ?: "", searchId.mode ?: "",
                searchTime, searchTime, fileName, "", searchType,
                1, true, languageDomain = searchId.languageDomain
            )
            if (json.isNotEmpty()) {
                val historyList: ArrayList<HistoryContent> = Gson()
                    .fromJson(json, object : TypeToken<ArrayList<HistoryContent>>() {}.type)

                // True when the list is empty or holds no entry with this id; false means the
                // search is stored already.
                val isExist =
                    historyList.isEmpty() || historyList.none { it.id == history.id }
                if (!isExist) {
                    return // 已存在，直接返回
                }
            }
            // searchCount
            val lastRecordedTime = MmkvStore.get("lastRecordedTime", 0L) as Long
            var searchCount = MmkvStore.get("searchCount", 0) as Int
            var researchCount = MmkvStore.get("researchCount", 0) as Int
            val isToday = TimeUtils.isSameDay(currentTimeMillis, lastRecordedTime)
            // 不是今天的数据
            if (!isToday) {
                // 数据和当前时间不是同一天，则重置数据
                MmkvStore.put("lastRecordedTime", currentTimeMillis)
                // A new day restarts both counters at this search: 1 research and 0 searches for
                // research modes, 1 search and 0 research otherwise.
                if (searchId.mode == "research" || searchId.mode == "strong-research") {
                    searchCount = 0
                    researchCount = 1
                } else {
                    searchCount = 1
                    researchCount = 0
                }
            } else {
                // Same day: research modes add 1 research. Workflow adds
                // QuoteUtils.quoteDisplayMode searches, "ds-r1" thinking adds r1SearchCount (3
                // when not configured), others add 1. Example: 2 searches so far and ds-r1 without
                // config give 5.
                if (searchId.mode == "research" || searchId.mode == "strong-research") {
                    researchCount++
                } else {
                    if (searchType == "workflow") {
                        val quoteDisplayMode = QuoteUtils.quoteDisplayMode
                        searchCount += quoteDisplayMode
                    } else {
                        val thinkMode: String = AppPreferences.thinkMode
                        if (thinkMode == "ds-r1") {
                            val upgradeConfig =
                                ViewModelLocator.getViewModel(AppViewModel::class.java).upgradeConfig
                            val extraParam = upgradeConfig?.extraParam
                            val r1SearchCount: Int = extraParam?.r1SearchCount ?: 3
                            searchCount += r1SearchCount
                        } else {
                            searchCount++
                        }
                    }
                    TimerLogUtils.logStep("saveHistoryNoLogin searchv2返回session-created searchCount=$searchCount")
                }
            }
            // 保存全局变量
            MmkvStore.put("searchCount", searchCount)
            MmkvStore.put("researchCount", researchCount)
            // searchCount end
            AppLogger.log(
                "saveHistoryNoLogin searchCount:" + searchCount + " " + "researchCount:" + researchCount + " " + "lastRecordedTime:" + lastRecordedTime
            )
            // 最终结果：新item赋值给history
            val historyList3: ArrayList<HistoryContent> = if (json.isNotEmpty()) {
                Gson().fromJson(json, object : TypeToken<ArrayList<HistoryContent>>() {}.type)
            } else {
                ArrayList()
            }

            // 保存是否存在
            val isExist3 = historyList3.any { it.id == history.id }

            // The list is read again and the entry appended only when its id is still absent, so
            // no id is stored twice.
            if (!isExist3) {
                historyList3.add(history)

                val newJson: String = Gson().toJson(historyList3)
                MmkvStore.put(key, newJson)
            }

            val json3: String = MmkvStore.get("history_list", "") as String
            AppLogger.log(
                "saveHistoryNoLogin searchCount:" + searchCount + " "
                        + "researchCount:" + researchCount + " "
                        + "lastRecordedTime:" + lastRecordedTime
                        + " newjson:" + json3
            )
        }
    }

    fun setResearching(researching: Boolean) {
        isOffline = researching
    }

    /**
     * 普通搜索高级用户次数刷新
     */
    fun fetchAdvanceUsage(needShare: Boolean): Job = viewModelScope.launchSafe {
        // Both requests run at once. The share reward count goes to countFlow whatever the usage
        // result; usage data is emitted only on success.
        val result = async { advanceUsageDeferred() }
        val refresh = async { shareRewardDeferred(needShare) }
        val usageResponse = result.await()
        setReferenceCount(refresh.await())
        val data = usageResponse.data
        if (usageResponse.isSuc() && data != null) {
            advanceUsageFlow.emit(data)
        }
    }

    @JvmName("getSelectedIndexFn")
    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    @JvmName("getSearchTextFn")
    fun getSearchText(): String {
        return pendingQuery
    }

    // 开启新一代请求：旧请求在锁外取消
    /** Runs [block] through launchUI; a failure reaches [onError] with its code and message. */
    fun launchRequest(onError: (Int?, String?) -> Unit, block: suspend () -> Unit) =
        launchUI({ code, msg -> onError(code, msg) }, block)

    /** Runs [block] through launchUI; a failure calls [onError]. */
    fun launchRequest(onError: () -> Unit, block: suspend () -> Unit) =
        launchUI({ _, _ -> onError() }, block)

    /** True while [context] is still the active request: no newer replaceRequest has run since. */
    fun isContextActive(context: ReplayContext): Boolean = synchronized(requestLock) {
        context === activeSession && context.generation == searchSessionId
    }

    /**
     * Starts a new request generation: the counter grows (for example 4 to 5) and the new context
     * carries it. Without a search, the active session becomes null, so every earlier context
     * fails isContextActive.
     */
    fun replaceRequest(search: SearchRequest? = null): ReplayContext? {
        val (replayContext, oldRequest) = synchronized(requestLock) {
            searchSessionId++
            val generation = searchSessionId
            val oldRequest = activeRequest
            activeRequest = null
            val replayContext = search?.let { ReplayContext(generation, null, it) }
            activeSession = replayContext
            replayContext to oldRequest
        }
        oldRequest?.cancel()
        return replayContext
    }

    fun searchByHistory(data: SearchData?) {
        // No search is passed, so any stream of the previous page loses its context;
        // cancelGeneration then stops coroutines from earlier loads.
        replaceRequest()
        cancelGeneration()
        // setValue: this method must run on the main thread.
        eventLiveData.setValue(null)
        peopleLiveData.postValue(null)
        referenceLiveData.postValue(null)
        extraBoxes.clear()
        answerLinkNumHighlights.clear()
        recommendedQuestions.clear()
        blockDataInfo = null
        data ?: return
        sessionId = data.id ?: ""
        searchView?.updateSessionId(sessionId)
        isCitationOpen = true
        searchType = data.engineType ?: ""

        lastSuggestion = data.topicName ?: ""
        topicId = data.topicId ?: ""
        searchView?.updateTopicId(topicId)
        // A question already on the page is kept.
        if (query.isEmpty()) {
            query = data.question ?: ""
            questionLiveData.postValue(query)
        }
        owner = data.owner ?: ""
        searchView?.updateTopicName(lastSuggestion)
        // An empty topic id or name keeps the previous value.
        if (!data.searchTopicId.isNullOrEmpty()) {
            errorMessage2 = data.searchTopicId ?: ""
        }
        if (!data.searchTopicName.isNullOrEmpty()) {
            answerText2 = data.searchTopicName ?: ""
        }
        searchView?.updateMode(data.mode)
        if (errorMessage2.isNotEmpty()) {
            searchView?.updateSearchTopicId(errorMessage2)
        }
        if (answerText2.isNotEmpty()) {
            searchView?.updateSearchTopicName(answerText2)
        }
        viewModelScope.launchSafe {
            coverFlow.emit(
                data.coverInfo
            )
        }
        searchView?.updateEngineType(searchType)
        // putParam keys its value by searchType, so searchType must be set before this switch, as
        // it is above.
        when (searchType) {
            "" -> {
                lastSearchData = data
            }

            "podcast" -> {
                previousSearchData = data
            }

            "image" -> {
                draftSearchData = data
            }

            "video" -> {
                imageSearchData = data
            }

            "pdf" -> {
                pageSearchData = data
                val languageDomain = data.languageDomain
                putParam(languageDomain ?: "")
                parseSourceInfo(data.languageDomain)
            }

            "scholar" -> {
                val languageDomain = data.languageDomain
                putParam(languageDomain ?: "all")
                searchData2 = data
                applyFilterParams(data.languageDomain)
            }
        }
        // No results: error flags are set and podcast searches show podcast references, fetching
        // them when none are kept.
        if (data.results == null || data.results?.isEmpty() == true) {
            errorFlagLiveData.setValue(true)
            searchView?.getEmptyResultLiveData()?.postValue(true)
            if (searchType == "podcast") {
                if (referenceItems != null) {
                    extraReferencesLiveData.postValue(referenceItems)
                } else {
                    searchPostcard()
                }
            }
            searchView?.setEmptyResult(true)
        } else {
            // Several results are not opened here; the search id goes to errorMessage instead.
            if (data.results != null && data.results!!.size > 1) {
                errorMessage.postValue(data.id)
                return
            }
            openSearchResult(if (data.results == null) null else data.results!![0])
        }
    }

    @JvmName("getAdvanceUsageFlowFn")
    fun getAdvanceUsageFlow(): SharedFlow<AdvanceUsage> {
        return advanceUsageFlow2
    }

    fun getQuestion(): String {
        return query
    }

    fun searchCalendar(year: Int, month: Int) {
        launchUI({ _, _ -> }) {
            val list = apiService.getCalendar(year, month)
            getDayInfoList().postValue(list.data)
        }
    }

    fun getTextData(): SearchData? {
        return lastSearchData
    }

    private var isFromHistory: Boolean = false

    @Volatile
    private var searchRequestId: Long = 0

    private var searchStreamCall: StreamCall? = null

    private var currentSearchTask: SearchTask? = null

    @Volatile
    private var followTaskId: Long = 0

    private var followStreamCall: StreamCall? = null

    private var followTask: FollowTask? = null

    private var imageSearchInfo: ImageSearchInfo? = null

    private var isRestored: Boolean = false

    private var isVoiceInput: Boolean = false
    var searchText: String = ""

    val repository: SearchRepository by lazy { SearchRepository() }

    private val citationList = ArrayList<String>()

    private val videoSiteList = ArrayList<String>()

    private val relatedQuestionList = ArrayList<String>()

    private val _messageFlow = MutableSharedFlow<String>(1)

    val messageFlow: SharedFlow<String> = _messageFlow

    private val _streamFinishedFlow = MutableSharedFlow<Boolean>(1)

    val streamFinishedFlow: SharedFlow<Boolean> = _streamFinishedFlow

    private val _streamEventFlow = MutableSharedFlow<StreamEvent>(1)

    val streamEventFlow: SharedFlow<StreamEvent> = _streamEventFlow

    private val streamState = MutableStateFlow(StreamState.IDLE)

    private var holidayLiveData = MutableLiveData<List<SearchParams.HolidayInfo>>()

    private var answerIndex: Int = -1

    private val _imageGroupsFlow = MutableSharedFlow<List<SearchParams.ImageGroup>>()

    private val _referencesFlow = MutableSharedFlow<List<SearchParams.ReferenceItem>>()

    val referencesFlow: SharedFlow<List<SearchParams.ReferenceItem>> = _referencesFlow

    private val _referenceItemFlow = MutableSharedFlow<SearchParams.ReferenceItem>(1)

    val referenceItemFlow: SharedFlow<SearchParams.ReferenceItem> = _referenceItemFlow

    private val _advanceUsageFlow = MutableSharedFlow<SearchParams.AdvanceUsage>()

    private val _loadFinishedFlow = MutableSharedFlow<Boolean>()

    private var showMoreLiveData = MutableLiveData<Boolean>()

    private var thinkingLiveData = MutableLiveData<Boolean>()

    private var thinkExpandedLiveData = MutableLiveData<Boolean>()

    private val updateNodeRefs: List<UpdateNodeRefData> = ArrayList()

    private val _h5ReqFlow = MutableSharedFlow<List<BaseH5Req>>()

    var statusLiveData = MutableLiveData<String>()

    private val searchLock = Any()

    private val followLock = Any()

    fun getImageSearchInfo(): ImageSearchInfo? {
        return this.imageSearchInfo
    }

    @JvmName("getFollowUpTextFn")
    fun getFollowUpText(): String {
        return this.followUpText
    }

    @JvmName("isOfflineFn")
    fun isOffline(): Boolean {
        return this.isOffline
    }

    /**
     * Returns the LiveData at once; its value arrives when the request ends, or null on failure.
     */
    fun searchEvent(params: SearchParams.SearchExtraParams?): LiveData<SearchParams.EventData> {
        launchUI(errorBlock = { _: Int, _: String ->
            eventLiveData.postValue(null)
        }, responseBlock = {
            eventLiveData.setValue(repository.searchEvent(params))
        })
        return eventLiveData
    }

    @JvmName("getFilterTypeFn")
    fun getFilterType(): String {
        return this.filterType
    }

    @JvmName("isExpandedFn")
    fun isExpanded(): Boolean {
        return this.isExpanded
    }

    fun searchFestival(year: Int) {
        launchUI(errorBlock = { _: Int, _: String ->

        }, responseBlock = {
            val list = repository.searchFestival(year)
            holidayInfoLiveData.postValue(list)
        })
    }

    fun stopSearch() {
        cancelSearch()
    }

    fun getRelatedQuestionList(): ArrayList<String> {
        return this.relatedQuestionList
    }

    @JvmName("getCurrentAnswerFn")
    fun getCurrentAnswer(): String {
        return this.currentAnswer
    }

    // The follow task may only start when the given search is still valid and no follow task is running
    fun canStartFollow(id: Long, task: SearchTask?): Boolean {
        var result = false
        // Search validity is checked under searchLock first, then the follow state under
        // followLock; the two locks are never held together.
        if (task != null && !isSearchValid(task)) {
            return false
        }
        synchronized(followLock) {
            if (id == followTaskId && followTask == null) {
                result = true
            }
        }
        return result
    }

    fun searchAnswer(params: SearchParams.SearchExtraParams?): LiveData<String> {
        // getAnswerText2 returns answerLiveData, so a failure posts null to the same LiveData the
        // request fills.
        launchUI(errorBlock = { _: Int, _: String ->
            getAnswerText2().postValue(null)
        }, responseBlock = {
            answerLiveData.postValue(repository.searchAnswer(params))
        })
        return answerLiveData
    }

    fun trackEvent(name: String, extra: Map<String, Any>) {
        val map = hashMapOf<String, Any?>(
            "imgId" to imageSearchInfo?.imgId,
            "imgCategory" to imageSearchInfo?.imgCategory,
            "sessionId" to sessionId
        )
        // Keys in extra replace the base image and session keys of the same name.
        map.putAll(extra)
        EventTrack.onEvent(name, map)
    }

    fun getVideoSiteList(): ArrayList<String> {
        return this.videoSiteList
    }

    @JvmName("getAnswerText2Fn")
    fun getAnswerText2(): MutableLiveData<String> {
        return this.answerLiveData
    }

    @JvmName("getSearchDataFn")
    fun getSearchData(): SearchParams.SearchData? {
        return this.searchData
    }

    fun isActiveSearchSync(task: SearchTask, call: StreamCall?): Boolean {
        return synchronized(searchLock) {
            isActiveSearch(task, call)
        }
    }

    fun searchPeople(params: SearchParams.SearchExtraParams?): LiveData<SearchParams.PeopleData> {
        launchUI(errorBlock = { _: Int, _: String ->
            peopleLiveData.postValue(null)
        }, responseBlock = {
            peopleLiveData.postValue(repository.searchPeople(params))
        })
        return peopleLiveData
    }

    fun getCitationList(): ArrayList<String> {
        return this.citationList
    }

    @JvmName("getMistakeTopicIdFn")
    fun getMistakeTopicId(): String {
        return this.mistakeTopicId
    }

    @JvmName("getMaintenanceLiveDataFn")
    fun getMaintenanceLiveData(): MutableLiveData<String> {
        return this.maintenanceLiveData
    }

    fun searchPostcard(): LiveData<List<SearchParams.ReferenceItem>> {
        launchUI(errorBlock = { _: Int, _: String ->

        }, responseBlock = {
            val data = repository.searchPostcard()
            extraReferencesLiveData.postValue(data.data)
            updatePostcardReferences(data.data)
        })
        return extraReferencesLiveData
    }

    /**
     * An entry already translated only switches the shown language. Otherwise its content is sent
     * for translation and the reply split at the first blank line: "T\n\nA\n\nB" gives title "T"
     * and abstract "A\n\nB". Returns null when the request fails or brings no data.
     */
    suspend fun translateSync(item: SearchParams.ReferenceItem): TranslateCache? {
        val cache = getTranslateCache(item)
        if (cache.hasTranslated) {
            cache.toggleLanguage()
            return cache
        }
        val response = ApiClient.getApi().translateAbstract(SearchParams.TranslateParams(cache.content))
        val data = response.data
        if (response.isSuc() && data != null) {
            // The title and the abstract come back separated by a blank line
            if (data.contains("\n\n")) {
                val parts = data.split("\n\n", limit = 2)
                cache.titleDst = parts[0]
                cache.abstractDst = parts[1]
            } else {
                cache.titleDst = data
            }
            cache.isEn = cache.titleDst.length == 0
            return cache
        }
        return null
    }

    @JvmName("getAnswerDone2Fn")
    fun getAnswerDone2(): MutableLiveData<Boolean> {
        return this.answerDone2
    }

    @JvmName("getTipLiveDataFn")
    fun getTipLiveData(): MutableLiveData<String> {
        return this.tipLiveData
    }

    @JvmName("getSessionIdFn")
    fun getSessionId(): String {
        return this.sessionId
    }

    fun isActiveSearch(task: SearchTask, call: StreamCall?): Boolean {
        // The task must be the current one with the current id; a given call must be the bound
        // call, and the task's key must still match the page's text and image.
        if (currentSearchTask == task && task.id == searchRequestId) {
            if (call != null && searchStreamCall != call) {
                return false
            }
            return isCurrentKey(task.key)
        }
        return false
    }

    /**
     * Starts a new search stream. startSearchTask bumps the search id and unbinds the old call,
     * nextSearchId stops follow-ups of the previous search, and the stream's events reach
     * handleStreamChunk through repository.onSearchEvent set in init.
     */
    fun searchStream(
        searchStreamParams: SearchParams.SearchStreamParams,
        isFollowUp: Boolean?,
        isRegenerate: Boolean?
    ) {
        val key = SearchTaskKey(
            searchText,
            imageSearchInfo,
            imageSearchInfo?.imageUrl ?: "",
            imageSearchInfo?.imageName ?: "",
            imageSearchInfo?.imageIndex ?: -1,
            true
        )
        val task = checkNotNull(startSearchTask(key))
        nextSearchId()
        SearchAiVideoAdState.adEnabled = false
        answerIndex = -1
        SearchAiVideoAdState.adCounter = 0
        viewModelScope.launch {
            repository.searchStream(task, searchStreamParams, isRegenerate, isFollowUp)
        }
    }

    /** [text] ready for a MarkdownView: its LaTeX put between $ fences (formatLatex). */
    fun formatMarkdown(text: String): String = formatLatex(text)

    /**
     * Rewrites LaTeX so the markdown view renders it. Environments are wrapped in $$ lines, \( x
     * \) becomes $ x $, and \[ y \] becomes $$ y $$. Matches that start inside a ``` fence are
     * left as they are; fence ranges are found again in each pass because the previous pass
     * changes the text's length.
     */
    fun formatLatex(text: String): String {
        // Fenced code blocks are left untouched by the rewriting below; each pass finds them in
        // its own input, once.
        val fence = Regex("```.*?```", RegexOption.DOT_MATCHES_ALL)
        fun codeRangesIn(s: String) = fence.findAll(s).map { it.range }.toList()
        val codeRanges = codeRangesIn(text)
        val withEnvironments = Regex("(?s)\\\\begin\\{([a-zA-Z*]+)\\}(.+?)\\\\end\\{\\1\\}").replace(text) { match ->
            if (codeRanges.any { match.range.first in it }) {
                match.value
            } else {
                "\$\$\n${match.value}\n\$\$"
            }
        }
        val inlineCodeRanges = codeRangesIn(withEnvironments)
        // The first alternative matches existing $…$ spans and keeps them, so a \( inside one is
        // not rewritten.
        val withInline = Regex("(\\\$[^\\n\$]*?\\\$|\\\\\\([^\\n]*?\\\\\\))").replace(withEnvironments) { match ->
            if (inlineCodeRanges.any { match.range.first in it } || !match.value.startsWith("\\(")) {
                match.value
            } else {
                "\$" + match.value.substring(2, match.value.length - 2) + "\$"
            }
        }
        val displayCodeRanges = codeRangesIn(withInline)
        // Existing $$…$$ spans, including those made by the first pass, are matched and kept, so
        // \[ inside them stays.
        return Regex("(?s)(\\\$\\\$.*?\\\$\\\$|\\\\\\[.*?\\\\])").replace(withInline) { match ->
            if (displayCodeRanges.any { match.range.first in it } || !match.value.startsWith("\\[")) {
                match.value
            } else {
                "\$\$" + match.value.substring(2, match.value.length - 2) + "\$\$"
            }
        }
    }

    @JvmName("getAnswerChunksFn")
    fun getAnswerChunks(): CopyOnWriteArrayList<String> {
        return this.answerChunks
    }

    @JvmName("getContentReadyStateFn")
    fun getContentReadyState(): MutableLiveData<Boolean> {
        return this.contentReadyState
    }

    fun searchById(searchIDParams: SearchParams.SearchIDParams, isRegenerate: Boolean?) {
        val question = searchIDParams.question
        // A signed-out user sends an empty user id.
        val userId = UserServiceProvider.getUserInfo()?.uid ?: ""
        val scope = getSearchScopeOrDefault()
        val imgCategory = searchIDParams.imgCategory
        val imgId = searchIDParams.imgId
        searchStream(
            SearchParams.SearchStreamParams("", question, "", "detail", userId, scope, "", imgId, imgCategory),
            false,
            isRegenerate
        )
    }

    @JvmName("getBlocksLiveDataFn")
    fun getBlocksLiveData(): MutableLiveData<List<String>> {
        return this.blocksLiveData
    }

    @JvmName("getSearchModeFn")
    fun getSearchMode(): String {
        return this.searchMode
    }

    fun isActiveFollowCallSync(task: FollowTask, call: StreamCall?): Boolean {
        return synchronized(followLock) {
            isActiveFollowCall(task, call)
        }
    }

    fun sessionStop() {
        launchUI(errorBlock = { _: Int, _: String ->

        }, responseBlock = {
            repository.sessionStop(getSessionId())
        })
    }

    @JvmName("getBlockDataInfoFn")
    fun getBlockDataInfo(): SearchParams.BlockDataInfo? {
        return this.blockDataInfo
    }

    @JvmName("getStatusLiveDataFn")
    fun getStatusLiveData(): MutableLiveData<String> {
        return this.statusLiveData
    }

    fun searchByIdWithPpt(searchIDParams: SearchParams.SearchIDParams) {
        val question = searchIDParams.question
        val userId = UserServiceProvider.getUserInfo()?.uid ?: ""
        val scope = getSearchScopeOrDefault()
        val imgCategory = searchIDParams.imgCategory
        val imgId = searchIDParams.imgId
        val pptId = searchIDParams.pptId
        val params = SearchParams.SearchStreamParams(
            "", question, "", "detail", userId, scope, "", imgId, imgCategory, pptId
        )
        searchStream(params, false, false)
    }

    fun isActiveFollowCall(task: FollowTask, call: StreamCall?): Boolean {
        return isCurrentFollowTask(task) && followStreamCall == call
    }

    fun setFromHistory(isFromHistory: Boolean) {
        this.isFromHistory = isFromHistory
    }

    @JvmName("getCalendarDataFn")
    fun getCalendarData(): CommonDataBean<CalendarData>? {
        return this.calendarData
    }

    @JvmName("getLoadingMoreLiveDataFn")
    fun getLoadingMoreLiveData(): MutableLiveData<Boolean> {
        return this.loadingMoreLiveData
    }

    @JvmName("getSearchingLiveDataFn")
    fun getSearchingLiveData(): MutableLiveData<Boolean> {
        return this.searchingLiveData
    }

    fun isCurrentFollowTaskSync(task: FollowTask): Boolean {
        return synchronized(followLock) {
            isCurrentFollowTask(task)
        }
    }

    fun setVoiceInput(isVoiceInput: Boolean) {
        this.isVoiceInput = isVoiceInput
    }

    @JvmName("getCalendarFlowFn")
    fun getCalendarFlow(): MutableSharedFlow<CommonDataBean<CalendarData>> {
        return this.calendarFlow
    }

    @JvmField var scholarSearchData: SearchParams.SearchData? = null
    @JvmField var refreshRequested = false
    @JvmField var favoriteState: Boolean? = null
    @JvmField var historyMode = false
    @JvmField var titleGenerated = false
    /**
     * Bumped by cancelGeneration under requestLock; isStillCurrent compares launched work against
     * it.
     */
    @Volatile @JvmField var requestGeneration: Long = 0L
    @JvmField var reSearch = false
    /**
     * Bumped in onCleared; isSnapshotCurrent compares snapshots against it.
     */
    @Volatile @JvmField var taskGeneration: Long = 0L
    @JvmField var hcTitleRequest: StreamApi? = null
    @JvmField var gptTableHeaderNames: List<String>? = null
    @JvmField var fromShare = false
    @JvmField var currentSessionSnapshot: SearchSessionSnapshot? = null
    @JvmField var searchRequest: SearchRequest? = null
    @JvmField var answering = false
    @JvmField var currentTabIndex = 0
    @JvmField var deepSearch = false
    @JvmField var imageSearch = false
    @JvmField var searchFinished = false
    @JvmField var exportFile: File? = null
    @JvmField var defaultSearchData: SearchParams.SearchData? = null
    @JvmField var podcastSearchData: SearchParams.SearchData? = null
    @JvmField var pdfSearchData: SearchParams.SearchData? = null
    @JvmField var searchQuery = ""
    @JvmField var question = ""
    @JvmField var keyword = ""
    @JvmField var shouldSaveHistory = true
    @JvmField var ownerUid = ""
    @JvmField val loadingLiveData = MutableLiveData<Boolean>()
    @JvmField val answerFinishedLiveData = MutableLiveData<Boolean>()
    @JvmField var shareKey = ""
    @JvmField val panVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val dictVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val calendarVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val weatherVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val pdfFileLiveData = MutableLiveData<File>()
    @JvmField val thinkBuilder = StringBuilder()
    val keyValueMutableFlow = MutableSharedFlow<Pair<String, String>>(replay = 1)
    @JvmField val keyValueFlow: SharedFlow<Pair<String, String>> = keyValueMutableFlow
    @JvmField var listenerKey = ""
    @JvmField var answerOverride = ""
    @JvmField val countMutableFlow = MutableSharedFlow<Int>()
    @JvmField val positionMutableFlow = MutableSharedFlow<Int>()
    @JvmField val indexedMessageFlow = MutableSharedFlow<Pair<Int, String>>()
    @JvmField var canAutoScroll = true
    @JvmField var canShowRecommend = true
    @JvmField var recommendText = ""
    @JvmField var followUpCategory = ""
    @JvmField var scopeValue = ""
    @JvmField var deviceValue = ""
    @JvmField var humanCheckValue = ""
    @JvmField var extraQuestion = ""
    @JvmField var citationOpenLiveData = MutableLiveData<Boolean>()
    @JvmField var exportingLiveData = MutableLiveData<Boolean>()
    @JvmField var htmlEditorLiveData = MutableLiveData<String>()
    @JvmField var lastSearchIdLiveData = MutableLiveData<String>()
    @JvmField val questionRecommendLiveData = MutableLiveData<String>()

    fun getAnswerFinishedLiveData(): MutableLiveData<Boolean> = answerFinishedLiveData

    // True only while the snapshot still matches the current generation and search state.
    fun isSnapshotCurrent(snapshot: SearchSessionSnapshot): Boolean {
        // Every part must match: the same snapshot object, the same generation, search id and
        // keyword, and the same request object. Missing request fields compare as "" or -1.
        if (snapshot === currentSessionSnapshot && snapshot.generation == taskGeneration && searchId == snapshot.searchId
            && keyword == snapshot.keyword && searchRequest === snapshot.request
        ) {
            if ((searchRequest?.query ?: "") == snapshot.query) {
                if ((searchRequest?.scope ?: "") == snapshot.scope) {
                    if ((searchRequest?.mode ?: -1) == snapshot.mode) {
                        return true
                    }
                }
            }
        }
        return false
    }

    @JvmName("setCalendarDataFn")
    fun setCalendarData(bean: CommonDataBean<CalendarData>?) {
        calendarData = bean
    }

    @JvmName("getDayInfoListFn")
    fun getDayInfoList(): MutableLiveData<List<SearchParams.DayInfo>> = dayInfoList

    fun getKeyValueFlow(): SharedFlow<Pair<String, String>> = keyValueFlow

    fun getHumanCheckValue(): String = humanCheckValue

    fun isReSearch(): Boolean = reSearch

    fun setShouldSaveHistory(value: Boolean) {
        shouldSaveHistory = value
    }

    // Invalidates pending work and releases resources held by this view model.
    public override fun onCleared() {
        // No search is passed, so the running stream is cancelled and every earlier context turns
        // stale; the table run is reset next.
        replaceRequest()
        resetTableGeneration()
        synchronized(stateLock) {
            taskGeneration += 1L
            hcTitleRequest?.cancel()
            hcTitleRequest = null
            currentSessionSnapshot = null
            gptTableHeaderNames = null
            pendingTitle = ""
        }
        // The listener is removed only when one was registered.
        if (listenerKey.length > 0) {
            AppViewModelStore.get(GlobalViewModel::class.java).removeListener(listenerKey)
        }
        translateCacheMap.clear()
        super.onCleared()
    }

    val answerOverride2: String get() = answerOverride

    fun getExportingLiveData(): MutableLiveData<Boolean> = exportingLiveData

    fun getExtraQuestion(): String = extraQuestion

    fun isFromShare(): Boolean = fromShare

    /**
     * Writes isExpanded, which decides whether buildTitle and getContent use the final title.
     */
    fun setUseCachedTitle(w11: Boolean) {
        isExpanded = w11
    }

    @JvmName("getConsoleFlowFn")
    fun getConsoleFlow(): SharedFlow<List<ConsoleMessage>> = consoleFlowReadOnly

    fun getCitationOpenLiveData(): MutableLiveData<Boolean> = citationOpenLiveData

    @JvmName("getLastAnswerFn")
    fun getLastAnswer(): String = lastAnswer

    fun isHistory(): Boolean = historyMode

    fun setFinalTitle(x11: String) {
        answerOverride = x11
    }

    fun buildTitle(): String {
        // Otherwise the answers are joined with spaces, normalized and unescaped; elements whose
        // text carries the AI-generated marker are removed before the HTML is flattened to plain
        // text.
        return if (isExpanded && answerOverride.isNotEmpty()) {
            answerOverride
        } else {
            HtmlUtils.toPlainText(
                unescapeHtml(answerSummaries.joinToString(" ").normalizeText())
                    .replace(Regex("<[^>]*>[^<]*\\[AI生成\\][^<]*</[^>]*>"), "")
            )
        }
    }

    /** The answers buildTitle joins; a copy or share puts the one answer it is made of here. */
    fun copyTextList(): MutableList<String> = answerSummaries

    /**
     * [text] as copied: [[n]] marks without a source are dropped (replaceReferenceMarks) and the
     * others read "[n]".
     */
    fun formatTextWithDefaults(text: String, citations: List<SearchParams.ReferenceItem>?): String =
        Regex("\\[\\[(\\d+)]]").replace(replaceReferenceMarks(text, citations), "[$1]")

    val officialWebsiteFlow: MutableLiveData<SearchParams.OfficialWebsite> get() = this.officialWebsite

    fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData

    fun isSearchFinished(): Boolean = searchFinished

    fun setRefreshRequested(value: Boolean) {
        refreshRequested = value
    }

    /**
     * Rebuilds slideList from referenceIndexList. The source index moves on at each "reference"
     * entry even when sourceList has no item there, so entries stay aligned by position. Other
     * entry types are skipped.
     */
    fun assembleSlideData() {
        slideList.clear()
        var sourceIndex = 0
        for (jsInfo in referenceIndexList) {
            when (jsInfo.type) {
                "reference" -> {
                    sourceList.getOrNull(sourceIndex)?.let { slideList.add(it) }
                    sourceIndex++
                }
                "explain" -> {
                    extraBoxes.find { it.id == jsInfo.id }?.let { box ->
                        slideList.add(ExplainData(box.id, box.session?.smallSessionId ?: "", box.createTime))
                    }
                }
            }
        }
        AppLogger.debug("assembleSlideData js data size=" + referenceIndexList.size + ", slide data size=" + slideList.size)
    }

    fun getThinkNodeFlowValue(): SharedFlow<ThinKNodeData> = thinkNodeFlowReadOnly

    fun getCloudIcon(cloudType: String): Drawable? {
        val id = when (cloudType) {
            "alipan", "aliyundrive" -> DrawableIds.cloud_alipan
            "123pan" -> DrawableIds.cloud_123pan
            "lanzou" -> DrawableIds.cloud_lanzou
            "quark" -> DrawableIds.cloud_quark
            "xunlei" -> DrawableIds.cloud_xunlei
            "xuebapan", "pansou", "baidu" -> DrawableIds.cloud_default
            else -> 0
        }
        // Unknown cloud types and ids of 0 give null.
        return if (id == 0) null else ResourceUtils2.getDrawable(id)
    }

    @JvmName("getReferenceItemsFn")
    fun getReferenceItems(): MutableLiveData<List<SearchParams.ReferenceItem>> = referenceItemsLiveData

    /**
     * A search with no owner or a guest owner counts as the user's own; otherwise the owner must
     * equal the signed-in uid, so signed-out users do not own it.
     */
    fun isOwnSearch(): Boolean {
        if (ownerUid.length != 0 && ownerUid != "guest") {
            val uid = ownerUid
            val userInfo = UserServiceProvider.getUserInfo()
            if (uid != userInfo?.uid) {
                return false
            }
        }
        return true
    }

    fun setDeviceValue(u21: String) {
        deviceValue = u21
    }

    // Builds the source list from the [[n]] citation groups found in the raw answer text.
    fun assembleSourceData() {
        val referenceList = referenceItemsLiveData.value ?: return
        val refNumRegex = Pattern.compile("\\[\\[(\\d+)]]")
        val refListRegex = Regex(refNumRegex.pattern() + "(" + refNumRegex.pattern() + ")*")
        val resultData = ArrayList<SourceData>()
        sourceList.clear()
        // Counts every marker across the whole text, including those without a reference, and
        // indexes answerLinkNumHighlights; a marker without a highlight uses its reference's
        // snippet.
        var anchorIndex = 0
        // Each run of adjacent markers is sorted and deduplicated on its own, so a source cited in
        // two runs appears twice: "[[2]][[1]] … [[2]]" gives the sources of 2 and 1 in comparator
        // order, then 2 again.
        refListRegex.findAll(rawBuilder.toString()).forEach { mr ->
            resultData.clear()
            refNumRegex.matcher(mr.groupValues[0]).run {
                while (find()) {
                    val highlightIndex = anchorIndex++
                    val position = group(1)?.toIntOrNull()
                    if (position != null) {
                        // Numbers are 1-based; a number past the reference list adds nothing.
                        referenceList.getOrNull(position - 1)?.let { item ->
                            resultData.add(SourceData(item, answerLinkNumHighlights.getOrNull(highlightIndex).orElse { item.snippet ?: "" }))
                        }
                    }
                }
            }
            resultData.sortWith(sourceComparator)
            sourceList.addAll(resultData.distinctBy { it.referId })
        }
        AppLogger.debug("assembleSourceData source data size=" + sourceList.size)
    }

    fun getDeepThinkDataValue(): DeepThinkData? = deepThinkData

    fun getPanVisibleLiveData(): MutableLiveData<Boolean> = panVisibleLiveData

    fun getCurrentTabIndex(): Int = currentTabIndex

    fun isAnswering(): Boolean = answering

    fun setExportFile(u01: File?) {
        exportFile = u01
    }

    fun attachReferences(
        analysisList: List<SearchParams.AnalysisItem>,
        referenceList: List<SearchParams.ReferenceItem>
    ): List<SearchParams.AnalysisItem> {
        // evidenceId is 1-based: 2 attaches referenceList[1]. Ids outside 1..referenceList.size
        // leave the item as it was. The input list is changed in place and returned.
        analysisList.forEach { analysisItem ->
            var evidenceId = analysisItem.evidenceId
            if (evidenceId > 0 && evidenceId <= referenceList.size) {
                evidenceId-- // Convert to 0-based index
                analysisItem.item = referenceList[evidenceId]
            }
        }
        return analysisList
    }

    @JvmName("getDeepThinkFirstTokenFlowFn")
    fun getDeepThinkFirstTokenFlow(): SharedFlow<Any> = deepThinkFirstTokenFlow

    val panLinksFlow: MutableLiveData<List<SearchParams.PanLink>> get() = this.panLinksLiveData

    /**
     * The share key arrives through setPendingScope into shareKey; a null reply stores "".
     */
    fun fetchShareKey(searchId: String) {
        launchUI({ _, _ -> }) {
            val response = repository.getShareKey(searchId)
            val data = response.data as String?
            setPendingScope(data ?: "")
        }
    }

    fun isDeepSearch(): Boolean = deepSearch

    fun setFavoriteState(value: Boolean?) {
        favoriteState = value
    }

    /**
     * Only the search type now set loses its cached data.
     */
    fun clearCachedSearchData() {
        when (searchType) {
            "scholar" -> scholarSearchData = null
            "pdf" -> pdfSearchData = null
            "" -> defaultSearchData = null
            "podcast" -> podcastSearchData = null
        }
    }

    @JvmName("getObjectFlowFn")
    fun getObjectFlow(): SharedFlow<Any> = objectFlowReadOnly

    fun getShareKey(): String = shareKey

    fun isImageSearch(): Boolean = imageSearch

    fun setReSearch(value: Boolean) {
        reSearch = value
    }

    /**
     * Returns false without clearing when the given session is no longer current; after clearing
     * it checks again and returns whether it still is.
     */
    fun clearDeepThinkData(session: SearchSession?): Boolean {
        if (session != null && !isSessionCurrent(session)) {
            return false
        }
        AppLogger.info("postm clearDeepThinkData")
        firstPage = true
        deepThinkData = null
        consoleMessages.clear()
        thinkNodes.clear()
        nodeRefUpdates.clear()
        h5Requests.clear()
        return session == null || isSessionCurrent(session)
    }

    fun getIndexedMessageFlow(): MutableSharedFlow<Pair<Int, String>> = indexedMessageFlow

    fun getFollowUpCategory(): String = followUpCategory

    fun getMaxResults(): Int {
        return pageSize
    }

    /** The advanced-search audit state the image pages read last (0 pending, 1 passed, else failed). */
    private var advanceAuditState = 0

    fun setInterruptCount(auditState: Int) {
        advanceAuditState = auditState
    }

    /** The audit state set last (1: passed), as the floating image window reads it. */
    fun getSearchLoading(): Int = advanceAuditState

    /** Deep reasoning (解题·深度推理) was chosen for the next image search. */
    private var advanceMode = false
    fun setAdvanceMode(on: Boolean) { advanceMode = on }
    fun isAdvanceMode(): Boolean = advanceMode

    fun reportEvent(name: String, params: Map<String, Any?> = emptyMap()) =
        com.dalrarix.network.event.trackEvent(name, params)

    /**
     * True when the trimmed answer is exactly one markdown image: "![a](u)" is true, "see ![a](u)"
     * is false.
     */
    fun isSingleImageAnswer(answer: String): Boolean {
        val matches = Regex("""!\[.*?\]\((.*?)\)""").findAll(answer).toList()
        return matches.size == 1 && matches[0].value == answer.trim()
    }

    @JvmName("setSearchTypeFn")
    fun setSearchType(g3: String) {
        searchType = g3
    }

    /**
     * Cleared only while the session is current and still owns its stream.
     */
    fun clearCurrentRequest(session: SearchSession) {
        synchronized(requestLock) {
            if (isSessionCurrent(session, session.streamRequest)) {
                currentRequest = null
            }
        }
    }

    fun getDictDataFlow(): SharedFlow<CommonDataBean<DictData>?> = dictFlow

    fun getScopeValue(): String = scopeValue

    fun isFirstPage(): Boolean = firstPage

    var answerStarted = false
    var searchState: SearchState? = null
    var isNeedSaveHistory = false
    var isFirstToken = true
    val searchTitle = MutableLiveData<String>()
    val errorLiveData = MutableLiveData<Boolean>()
    val podcastErrorLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()
    val panLinksInitLiveData = MutableLiveData<Boolean>()
    var label = ""
    var mediaLabel = ""
    var realAnswerFinished = true
    val _deepThinkFinalFirstTokenFlow = MutableSharedFlow<Any>(1)
    val deepThinkFinalFirstTokenFlow: SharedFlow<Any> = _deepThinkFinalFirstTokenFlow
    var selectedPosition = -1
    var shareId = ""
    var hasTemplateLiveData = MutableLiveData<Boolean>()
    var planStartedLiveData = MutableLiveData<Boolean>()
    var feedbackText = MutableLiveData<String>()

    /**
     * Handles one stream event, chosen by its "type". handleStreamChunk passes its retry,
     * continue, history and tag arguments as isShared, needsRequest, isReplay and sessionSnapshot.
     * Text goes through answerBuilder2 into the piece lists; references, cards, steps and
     * deep-think events fill their fields and flows. Coroutines launched here emit only while the
     * snapshot is still active.
     */
    fun parseJsonData(
        json: String,
        progress: Int,
        isShared: Boolean? = null,
        needsRequest: Boolean? = null,
        isReplay: Boolean? = null,
        sessionSnapshot: ReplayContext? = null,
    ) {
        // An event for a replaced request is dropped.
        if (sessionSnapshot != null && !isContextActive(sessionSnapshot)) return
        AppLogger.log("parseJsonData recevie json:$json")

        // Reset at each event; only the scholar error below sets it to false.
        realAnswerFinished = true

        // Read once, so an event that replaces the field still works with the value it started
        // with.
        val deepThinkData = this.deepThinkData
        try {
            val jsonObject = JSONObject(json)
            val type = jsonObject.optString("type")

            if (type == "reconnect") {
                // A live reconnect clears the pieces so the resent stream rebuilds the answer from
                // the start.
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
                val sessionCreated = GsonProvider.getGson().fromJson(json, SearchParams.SessionCreated::class.java)
                if (sessionCreated != null) {
                    val search = sessionCreated.data
                    if (search != null) {
                        val question = search.question
                        if (!question.isNullOrEmpty()) {
                            questionLiveData.postValue(question)
                            searchView?.getQuestionLiveData()?.postValue(question)
                        }
                        // Only a search that is not shared gets its id stored as the share id and
                        // its share key fetched.
                        if (isShared == false) {
                            val id = search.id ?: ""
                            this.shareId = id
                            fetchShareKey(id)
                        }

                        val model = search.model
                        this.answerModel = model ?: ""

                        // Later deep-think events of this stream fill the new object.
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

                        // Unless a request is pending, the new search is saved to the signed-out
                        // history.
                        if (needsRequest != true) {
                            handleSessionCreated(search)
                        }

                        // Each "##" section of the template, with its # signs removed and trimmed,
                        // becomes a title; any title sets hasTemplateLiveData.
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
                val generateResponse = GsonProvider.getGson().fromJson(
                    json,
                    SearchParams.GenerateResponse::class.java
                )
                viewModelScope.launchSafely {
                    if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _generateResponseFlow.emit(generateResponse)
                }

                //查询提问query数据
            } else if (type == "query") {
                // Handled only when needsRequest is false; null does not count.
                if (needsRequest == false) {
                    SearchAiVideoAdState.adEnabled = true
                    TimerLogUtils.logStep("searchv2返回query")
                    val queryData = GsonProvider.getGson().fromJson(json, SearchParams.QueryData::class.java)
                    label = queryData?.label ?: ""
                    searchView?.setLabel(queryData.label ?: "")

                    // Image and video labels switch searchType, which later append-text events
                    // branch on.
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
                    // The page's own query is measured, not the one in the event.
                    if (query.length > 3500) {
                        onQueryTooLong()
                    }

                    searchView?.getAnswers()?.add(currentAnswer)
                    realQuestion = queryData.realQuestion ?: ""
                    searchView?.setCurrentAnswer(currentAnswer)
                }

            } else if (type == "html-generable") {
                val dataObject = jsonObject.getJSONObject("data")
                val htmlGenerable = GsonProvider.getGson()
                    .fromJson(
                        dataObject.toString(),
                        SearchParams.HtmlGenerable::class.java
                    )
                htmlGenerableLiveData.postValue(htmlGenerable)

                //报错信息
            } else if (type == "error") {

                SearchAiVideoAdState.adEnabled = false
                val message = jsonObject.optString("msg", "网络请求出错")
                // Errors are checked in order and the first match returns: a toast-only error,
                // network error, missing permission, login codes 4001 or 4002, maintenance, then a
                // narrowed scholar search. The unsupported-domain case only posts isLoadingLive
                // and falls through to the generic handling.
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
                // Matched as text anywhere in the event, not as a parsed field.
                if (json.contains("4001") || json.contains("4002")) {
                    searchView?.setLoginRequired(true)
                    loginRequiredLiveData.postValue(true)
                    return
                }
                if (json.contains("AI搜索功能维护中，请过段时间再试")) {
                    searchTitle.postValue("AI搜索功能维护中，请过段时间再试")
                    return
                }
                // A scholar search in a narrowed scope without a sub-filter shows its own error
                // and leaves realAnswerFinished false.
                if (searchType == "scholar" && getScholarScope() != "all" && filterSub.length == 0) {
                    realAnswerFinished = false
                    scholarErrorLiveData.postValue(true)
                    return
                }
                isExplainLoading.postValue(true)
                errorLiveData.postValue(true)
                searchView?.setErrorState(true)
                // Podcast searches fall back to kept references, or fetch postcards when none are
                // kept.
                if (searchType == "podcast") {
                    val list = referenceItems
                    if (list != null) {
                        podcastErrorLiveData.postValue(list)
                    } else {
                        searchPostcard()
                    }
                }
            } else if (json.contains("fixed-content")) {
                // Matched anywhere in the event text. Fixed content replaces the answer built so
                // far: every piece list is emptied and refilled with this content alone.
                val content = jsonObject.optString("content")
                if (content.length > 0) {
                    streamChunks.clear()
                    answerChunks.clear()
                    rawBlocks.clear()
                    answerBuffer2.clear()
                    answerBuilder2.clear()
                    answerChunks.add(content)
                    rawBlocks.add(content)
                    val processedContent = replaceCitations(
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

                // Only the first text event of a stream is logged.
                if (isFirstToken) {
                    isFirstToken = false
                    TimerLogUtils.logStep("searchv2返回首token")
                }
                AppLogger.log("ppt-append-text receive")
                val appendTextData = GsonProvider.getGson().fromJson(json, SearchParams.TextData::class.java)
                // Before the final answer, deep-think text belongs to the newest question and goes
                // nowhere else; after it, the text also feeds the normal answer below.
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

                // For image searches the text holds image groups as JSON; they are shown and the
                // text is not added to the answer.
                if (searchType == "image" || searchType == "ImageSearch") { //图片搜索
                    val imageResult = GsonProvider.getGson().fromJson(
                        appendTextData.text, SearchParams.ImageResult::class.java
                    )
                    if (imageResult?.result != null && imageResult.result.isNotEmpty()) {
                        canShowVideos = false
                        viewModelScope.launch {
                            emitImageGroupTitles(sessionSnapshot, imageResult)
                        }
                    }
                    return
                }
                answerBuilder2.append(appendTextData.text)
                answerBuffer2.append(appendTextData.text)
                reportTitleLiveData.postValue(appendTextData.text)
                // A "## " heading at a line start or after a non-# character marks a new workflow
                // section: "x\n## Step\n" matches.
                if (searchType == "workflow" && Regex("([^#]|^)## [^\\n]*\\n").containsMatchIn(appendTextData.text)) {
                    completeLiveData.postValue(true)
                }
                // Text that may hold a formula is flushed in larger pieces
                val latexPattern =
                    Regex("(\\$|\\\\\\$|\\\\\\(|\\\\\\[|\\\\begin\\{[a-zA-Z]+\\}|\\\\(?:int|frac|sqrt|left|right))")
                // Text that may hold LaTeX waits for more than 60 characters so a formula is less
                // likely to be split; other text is flushed past 10. The test covers the whole
                // pending text.
                val sendSearchQueryWithDefaultExpected = if (latexPattern.containsMatchIn(answerBuilder2.toString())) {
                    60
                } else {
                    10
                }

                // Streams from the search task pass -1 and feed streamChunks and blocksLiveData;
                // other callers feed answerBuffer and the HTML in ipLiveData.
                if (progress != -1) {
                    if (answerBuilder2.toString().length > sendSearchQueryWithDefaultExpected) {
                        val processedField =
                            replaceCitations(
                                answerBuilder2.toString(),
                                referenceLiveData.value
                            )
                        answerBuffer.add(processedField)
                        AppLogger.log("append-text $processedField")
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
                            replaceCitations(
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
                val referenceData = GsonProvider.getGson().fromJson(json, SearchParams.SetReferenceData::class.java)
                // originReferNums is stored before the list, so restoreCitationIndices uses the
                // new numbers for later text.
                originReferNums = referenceData.originReferNums
                processReferences(referenceData.list)
                if (label == "ImageSearch" && referenceData.list.isNotEmpty()) {
                    canShowImages = false
                    viewModelScope.launch {
                        emitReferenceItems(sessionSnapshot, referenceData)
                    }
                } else if (progress != -1) {
                    // With a progress, new references are appended to those already posted and the
                    // combined list kept as JSON for history.
                    if (referenceData.list.isNotEmpty()) {
                        val list = ArrayList(referenceLiveData.value.orEmpty())
                        list.addAll(referenceData.list)
                        referenceLiveData.postValue(list)
                        searchView?.getReferenceLiveData()?.postValue(referenceData.list)
                        val historyAnswer = GsonProvider.getGson().toJson(
                            referenceLiveData.value
                        )
                        this.historyAnswer = historyAnswer
                        searchView?.setReferenceJson(historyAnswer)
                    }
                } else {
                    referenceLiveData.postValue(referenceData.list)
                    searchView?.getReferenceLiveData()?.postValue(referenceData.list)

                    // Without a progress the list replaces the old one and its result id (kept in
                    // pendingQuery) loads the short answer, and outside concise mode the events
                    // and people too.
                    pendingQuery = referenceData.resultId
                    searchView?.setResultId(referenceData.resultId)
                    if (this.pendingQuery.length > 0) {
                        loadReferenceLiveData(
                            SearchParams.SearchExtraParams(
                                this.pendingQuery
                            )
                        )

                        if (this.searchMode != "concise") {
                            sendSearchEvent(
                                SearchParams.SearchExtraParams(
                                    this.pendingQuery
                                )
                            )

                            searchWithCoroutine(
                                SearchParams.SearchExtraParams(
                                    this.pendingQuery
                                )
                            )
                        }
                    }
                    val historyAnswer = GsonProvider.getGson().toJson(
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
                val referenceData = GsonProvider.getGson().fromJson(json, SearchParams.SetReferenceData::class.java)
                // An empty update leaves the references as they are.
                if (referenceData.list.isNotEmpty()) {
                    referenceLiveData.postValue(referenceData.list)
                    searchView?.getReferenceLiveData()?.postValue(referenceData.list)
                }
            } else if (type == "pan-links-init") {
                TimerLogUtils.logStep("searchv2返回pan-links-init")
                panLinksInitLiveData.postValue(true)
            } else if (type == "pan-links") {
                val panLinksJson = GsonProvider.getGson().fromJson(
                    json, SearchParams.PanLinksResponse::class.java
                )
                panLinksLiveData.postValue(panLinksJson.panLinks)
            } else if (type == "official-website") {
                TimerLogUtils.logStep("searchv2返回official-website")
                val officialWebsiteResponse =
                    GsonProvider.getGson().fromJson(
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
                val imageMetaResponse = GsonProvider.getGson().fromJson(
                    json, SearchParams.ImageMetaData::class.java
                )
                this.imageList = imageMetaResponse.list
            } else if (type == "matched-paper") {
                val matchedPaperData = jsonObject.optJSONObject("data")
                if (matchedPaperData != null) {
                    val jsonString = matchedPaperData.toString()
                    if (jsonString != null) {
                        viewModelScope.launchSafely {
                            ParseJsonReferenceEmitter(this@SearchViewModel, sessionSnapshot, jsonString)()
                        }
                    }
                }
            } else if (type == "answer-link-num-highlights") {
                // The new highlights replace the old ones, in order.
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
                // Only a non-empty header list is handed on.
                val mutableList = mutableListOf<String>()
                val array = jsonObject.optJSONArray("value")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        mutableList.add(array.optString(i))
                    }
                }
                if (!mutableList.isNullOrEmpty()) {
                    viewModelScope.launchSafely {
                        GenerateTableHeadersEmitter(this@SearchViewModel, sessionSnapshot, mutableList)()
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
                        // Each element is parsed on its own into a step; a parse failure drops the
                        // rest of the event through the catch below.
                        val stepJson = array[i].toString()
                        val subQuestion: SearchParams.StrongResearchStep = GsonProvider.getGson()
                            .fromJson(stepJson, SearchParams.StrongResearchStep::class.java)
                        strongResearchSteps.add(subQuestion)
                    }
                    searchView?.setResearchSteps(strongResearchSteps)
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _subQuestionsLoadingFlow.emit(true)
                    }
                }

            } else if (type == "step-start") {
                SearchAiVideoAdState.adEnabled = true
                val name = jsonObject.optString("name")
                currentStepName = name
                when (name) {
                    "sub_question" -> {
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _subQuestionsLoadingFlow.emit(false)
                        }
                        // The step is found by extra.index; a missing or out-of-range index adds
                        // no section.
                        val optInt = jsonObject.optJSONObject("extra")?.optInt("index", -1) ?: -1
                        val step = strongResearchSteps.getOrNull(optInt)
                        if (step != null) {
                            val subQuestion = step.name
                            // Opens a details block titled with the sub-question; step-end for
                            // "sub_question" closes it.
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
                        // Posted once per page; later plan steps find it true.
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
                // Text still pending at the end of a step is flushed with its citations rewritten.
                if (answerBuilder2.length > 0) {
                    val processedField =
                        replaceCitations(
                            answerBuilder2.toString(),
                            referenceLiveData.value
                        )
                    answerChunks.add(answerBuilder2.toString())
                    streamChunks.add(processedField)
                    answerBuffer2.append(answerBuilder2.toString())
                    answerBuilder2.clear()
                }
                if (name == "sub_question") {
                    streamChunks.add("\n</details>\n\n")
                }
            } else if (type == "text-start") {
                val textType = jsonObject.optString("textType")
                when (textType) {
                    "cot" -> {
                        viewModelScope.launchSafely {
                            if (sessionSnapshot == null || isContextActive(sessionSnapshot)) _thinkingFlow.emit(true)
                        }
                        // Thinking blocks start folded only for steps other than plan when the
                        // folding preference is 0; a plan step or any other preference starts them
                        // open.
                        var streamSummary: String?
                        streamSummary =
                            if (currentStepName != "plan" && AppPreferences.thinkFoldingType == 0) "" else "open"
                        streamSummary =
                            "<details $streamSummary data-type='${currentStepName}' class='ponder-details details-none-click'><summary class='ponder-summary'>${if (currentStepName != "plan") "<img class='ponder-more' src='file:///android_asset/icon/icon_more.svg'>" else ""}<span class='ponder-text'>${if (currentStepName == "plan") "步骤拆解" else if (currentStepName == "deep_think_final_answer") "研究思路" else "思考中..."}</span><img class='ponder-icon ponder-icon-stream' src='file:///android_asset/icon/icon_arrow_up.svg'></img> </summary>\n\n"
                        streamChunks.add(streamSummary)
                        streamSummary = "\n<blockquote>\n\n"
                        streamChunks.add(streamSummary)
                    }

                    "text" -> {
                        // The final-answer heading is added once per deep-think answer.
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
                        // The last piece loses its trailing newlines so the video container
                        // follows it directly.
                        val lastOrNull = streamChunks.lastOrNull()
                        if (lastOrNull != null) {
                            streamChunks[streamChunks.lastIndex] = lastOrNull.trimEnd('\n')
                        }
                        streamChunks.add("<div class='video-container'>")
                    }
                }

                // The first final-answer token signal is emitted only while the flow has no value
                // yet.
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

                    // A finished thinking block of a normal step gets its finished label and, with
                    // folding preference 1, loses its open attribute; a plan block is folded only
                    // when the page is collapsed.
                    if (currentStepName != "plan") {
                        isOffline = true

                        val currentIndex = streamChunks.indexOfLast {
                            it.startsWith("<details") && it.contains("ponder-details")
                        }
                        if (currentIndex >= 0 && currentIndex < streamChunks.size) {
                            val currentValue = streamChunks[currentIndex]
                            val updatedValue = currentValue.replace("思考中...", "思考过程")
                            // 根据设置决定是否折叠
                            val cleanedValue = if (AppPreferences.thinkFoldingType == 1) {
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
                // Videos come as references, or as 1-based ids into the current references; ids
                // with no reference are skipped.
                val videosData = GsonProvider.getGson().fromJson(json, SearchParams.VideosData::class.java)
                var list = videosData.refs
                if (list == null) {
                    //这里根据id(从1开始)去获取data里的引文
                    list = videosData.data?.mapNotNull {
                        referenceLiveData.value?.getOrNull(it - 1)
                    }
                }
                // A single video gets the large layout; several get the small one.
                val isSingleVideo = list != null && list.size == 1
                list?.forEach {
                    // Link, cover and title are HTML-escaped before they go into the markup.
                    streamChunks.add("<div class='video-item' data-link='${escapeHtml(it.link)}' onclick='window.markdownHandler.jumpVideoPage(this.dataset.link)'>")
                    streamChunks.add("<img src='${escapeHtml(it.pic)}' class='video-cover'></img>")
                    streamChunks.add("<div class='video-mask'></div>")
                    streamChunks.add("<div class='video-play${if (isSingleVideo) "" else " video-play-small"}'></div>")
                    streamChunks.add("<div class='video-bottom'>")
                    streamChunks.add("<div class='video-title offset-ignore${if (isSingleVideo) "" else " video-title-small"}'>${escapeHtml(it.title)}</div>")
                    streamChunks.add("<div class='video-duration offset-ignore${if (isSingleVideo) "" else " video-duration-small"}'>${it.duration?.formatDuration()}</div>")
                    streamChunks.add("</div></div>")
                }
            } else if (type == "deep-think-step-start") {
                val name = jsonObject.optString("name")
                // The final-answer step switches deep-think text to the answer; other names open a
                // new step.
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
                // A new question joins the newest step; without a step it is dropped.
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
                // The question is found by id across all steps.
                val id = jsonObject.optString("id")
                val deepThinkQuestion = deepThinkData?.steps?.flatMap {
                    it.questions as List<DeepThinkQuestion>
                }?.find {
                    it.id == id
                }
                deepThinkQuestion?.isFinished = true
            } else if (type == "set-deep-think-reference") {
                // The links go both to the whole answer and to the newest question.
                val referenceData = GsonProvider.getGson().fromJson(json, SearchParams.SetReferenceData::class.java)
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
                        // A copy is emitted so later additions do not change a list a collector
                        // holds.
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) consoleFlow.emit(consoleMessages.toList())
                    }
                }
            } else if (type == "question-connection") {
                val data = jsonObject.optJSONObject("data")
                data?.let {
                    val jsonString = it.toString()
                    val result =
                        Gson().fromJson(jsonString, ThinKNodeData::class.java)
                    viewModelScope.launchSafely {
                        if (sessionSnapshot == null || isContextActive(sessionSnapshot)) thinkNodeFlow.emit(result)
                    }
                    // The relation is queued either way; while an export is pending the whole
                    // queue is sent at once.
                    if (exportPending) {
                        h5Requests.add(BaseH5Req("relationChange", result))
                        viewModelScope.launchSafely {
                            emitH5ReqsList(sessionSnapshot)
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
                            emitH5ReqsList(sessionSnapshot)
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
                            emitH5ReqsList(sessionSnapshot)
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
                        emitDeepThinkUsage(sessionSnapshot, result)
                    }
                }
            }
        } catch (e: Exception) {
            // A parse failure drops the rest of this event; whatever it changed before the failure
            // stays.
            e.printStackTrace()
        }
    }

    fun putParam(value: String) {
        extraParams.put(this.searchType, value)
    }

    // 网页
    val referencesLiveData: MutableLiveData<List<ReferenceItem>> = MutableLiveData()

    val textLiveData: MutableLiveData<String?> = MutableLiveData<String?>()

    /**
     * Feeds the chunk through handleStreamChunk without a request tag, so no staleness check
     * applies.
     */
    fun onStreamData(streamedData: String, index: Int, nextShouldAddSpace: Boolean?, replace: Boolean?, delay: Boolean?) {
        this.handleStreamChunk(streamedData, index, nextShouldAddSpace, replace, delay, null)
    }

    fun loadBlocks() {
        val data = blockDataInfo
        // Split blocks are shown as rendered HTML, each in its own fixed-point body; otherwise the
        // streamed pieces are shown. setValue: call on the main thread.
        if (data != null && !aborted) {
            val list = mutableListOf<String>()
            val blocks = data.blocks.orEmpty()
            val rendered = mutableListOf<String>()
            for (item in blocks) {
                rendered.add(br.ixdavio.markdownview.MarkdownRenderer.toHtml(replaceCitations(item, referencesLiveData.value)))
            }
            for (item in rendered) {
                list.add(
                    "\n<div class=\"fixed-point-body\">$item</div>\n".trimIndent()
                )
            }
            blocksLiveData.setValue(list)
        } else {
            blocksLiveData.setValue(streamChunks)
        }
    }

    /**
     * Builds the Markdown export of the page: question heading, answer, mind map, event,
     * organization and people tables, summary table and reference list. Sections are added only
     * when they have data, and the three tables are left out for aborted answers.
     */
    fun getContent(): String {
        var content = "# $query\n\n"
        // Workflow searches get no section heading before the answer.
        val shouldShowAnswer = (searchType != "workflow")

        if (shouldShowAnswer) {
            val isDsR1 = AppPreferences.thinkMode == "ds-r1"

            if (isDsR1) {
                if (searchMode == "strong-research") {
                    content += "<!-- TOC -->\n\n" +
                            "## 步骤拆解\n\n"
                } else {
                    content += "<!-- TOC -->\n\n" +
                            "## 思考过程\n\n"
                }
            } else {
                if (searchMode == "strong-research") {
                    content += "<!-- TOC -->\n\n" +
                            "## 步骤拆解\n\n"
                } else {
                    content += "<!-- TOC -->\n\n" +
                            "## 回答\n\n"
                }
            }
        }

        val sb = StringBuilder()

        // The body is the split blocks when there are any, else the streamed raw pieces, joined
        // without separators.
        if (searchType == "pdf") {
            if (blockDataInfo?.blocks?.isNotEmpty() == true) {
                blockDataInfo?.blocks?.forEach { block ->
                    sb.append(block)
                }
            } else {
                for (item in rawBlocks) sb.append(item)
            }
        } else {
            if (blockDataInfo?.blocks?.isNotEmpty() == true) {
                blockDataInfo?.blocks?.forEach { block ->
                    sb.append(block)
                }
            } else {
                for (item in rawBlocks) sb.append(item)
            }
        }

        var text = sb.toString()

        // [[n]] markers without a source are dropped and the rest become "[n]"; the result is kept
        // in lastAnswer.
        lastAnswer = formatTextWithDefaults(
            text,
            referencesLiveData.value
        )
        text = lastAnswer
        // Removes the "[n]" marks, with optional PDF, PPT, small-font or color tags: "[3]" and "[3
        // PDF]" both go, then the backslash and underscore entities are turned back.
        val citationRegex = Regex("""\[\d+\s*(PDF|PPT|small-font|color)*\]""")
        text = text.replace(citationRegex) { "" }
            .replace("&#92;", "\\")
            .replace("&#95;", "_")

        // 回答
        val answerSection = if (answerOverride.isNotEmpty() && isExpanded) {
            answerOverride + "\n\n"
        } else {
            text + "\n\n"
        }
        // The final title replaces the answer when isExpanded is set and the title is not empty.
        content += answerSection

        // 脑图
        if (mindMapUrl.isNotEmpty()) {
            // The mind map is added as an image link.
            content += "<!-- TOC -->\n\n" +
                    "## 脑图\n\n" +
                    "![]($mindMapUrl)\n\n"
        }


        val eventData = eventLiveData.value
        // Event rows hold name, time, description and type; a missing time or type becomes an
        // empty cell.
        if (eventData?.data?.isNotEmpty() == true && eventData != null && !aborted) {
            content += "## 相关事件\n\n" +
                    "|事件名称|事件时间|事件概述|类型|\n" +
                    "|---|---|---|---|\n"

            eventLiveData.getValue()?.data?.forEach { event ->
                        val name = event.name
                        val time = event.time ?: ""
                        val description = event.description
                        val type = event.eventType ?: ""

                        content += "|$name|$time|$description|$type|\n"
                    }

            content += "\n\n"
        }

        val peopleData = peopleLiveData.value
        if (peopleData?.organizations?.isNotEmpty() == true && peopleData != null && !aborted) {
            content += "## 相关组织\n\n" +
                    "|组织名称|概述|类型|\n" +
                    "|---|---|---|\n"

            peopleLiveData.getValue()?.organizations?.forEach { people ->
                        val name = people.name
                        val description = people.description
                        val type = people.type

                        content += "|$name|$description|$type|\n"
                    }

            content += "\n\n"
        }

        val p = peopleLiveData.value
        if (p?.people?.isNotEmpty() == true && p != null && !aborted) {
            content += "## 相关人物\n\n" +
                    "|人物名称|概述|类型|\n" +
                    "|---|---|---|\n"

            peopleLiveData.getValue()?.people?.forEach { person ->
                        val name = person.name
                        val description = person.description
                        val type = person.type

                        content += "|$name|$description|$type|\n"
                    }

            content += "\n\n"
        }
        var urlContent: String = currentUrl
        // Blank text is skipped; the rest has its [[…]] markers removed before it is added.
        if (urlContent.replace("\n", "").trim().isNotEmpty()) {
            content += "<!-- TOC -->\n\n" + "## 汇总表格\n\n"

            urlContent = stripCitation(urlContent)
            content += urlContent + "\n\n"
        }
        // 参考资料
        if ((referencesLiveData.value
                ?.filter { !it.title.isNullOrEmpty() })?.isNotEmpty() == true && referencesLiveData.value != null
        ) {
            // The reference heading depends on thinking mode, search type and mode.
            content += "<!-- TOC -->\n\n"
            val examplesFormat =
                (AppPreferences.thinkMode == "ds-r1")

            if (examplesFormat) {
                content += "## 参考资料\n\n"
            } else {
                if (searchType == "podcast") {
                    content += "## 相关播客\n\n"
                } else if (searchType == "scholar" ||
                    searchType == "workflow" ||
                    searchMode == "strong-research"
                ) {
                    content += "## 参考资料\n\n"
                } else {
                    content += "## 来源\n\n"
                }
            }

            val referencesValue: List<ReferenceItem>? = referencesLiveData.getValue()
            val titledReferences = mutableListOf<ReferenceItem>()
            referencesValue?.forEach {
                if (!it.title.isNullOrBlank()) {
                    titledReferences.add(it)
                }
            }
            val uniqueReferences = mutableListOf<ReferenceItem>()
            // References are deduplicated by display refer_id; those without one share the null
            // key, so only the first of them is kept.
            val seenReferIds = HashSet<Int?>()
            titledReferences.forEach {
                if (seenReferIds.add(it.display?.refer_id)) {
                    uniqueReferences.add(it)
                }
            }
            // Numbers are 1-based and follow the deduplicated list. A non-empty date is formatted
            // in brackets; podcasts use the episode's publish date.
            uniqueReferences.forEachIndexed { index, reference ->
                val i = index + 1
                val date = reference?.date
                var task: String = ""
                if (date != null) {
                    if (date!!.isNotEmpty()) {
                        if (searchType == "podcast") {
                            task = TimeUtils.formatPodcastDate(reference?.episode_audio_publish_date)
                            task = "[$task]"
                        } else {
                            task = TimeUtils.formatDate(date)
                            task = "[$task]"
                        }
                    } else {
                        // date 为空
                        task = ""
                    }
                } else {
                    // date == null
                    task = ""
                }
                val title = reference?.export
                val exportText: String = if (title != null && title!!.isNotEmpty()) {
                    reference.export ?: ""
                } else {
                    reference?.title ?: ""
                }
                val label = exportText.replace("\n", "")
                if (label.isNotEmpty()) {
                    // A label taken from the export text goes without the date.
                    if (task.isEmpty() || exportText == reference.export) {
                        content += "[${i}. ${label}](${reference.link})\n\n"
                    } else {
                        content += "[${i}. $label $task](${reference.link})\n\n"
                    }
                }
            }
        }
        return content

    }

    fun onContentUpdated(content: String?) {
    }

    fun applyFilterParams(query: String?) {
        if (query == "all" || query == null) {
            this.resetSearchScope()
        } else {
            // Example: "paper|2020" sets type "paper", sub "2020" and an empty detail; "all" or
            // null resets all three.
            val qd: List<String> = query.split("|")
            val t = qd.size
            if (t == 0) {
                filterType = query
                filterSub = ""
                filterDetail = ""
            } else if (t == 1) {
                filterType = qd[0]
                filterSub = ""
                filterDetail = ""
            } else if (t == 2) {
                filterType = qd[0]
                filterSub = qd[1]
                filterDetail = ""
            } else {
                filterType = qd[0]
                filterSub = qd[1]
                filterDetail = qd[2]
            }
        }
    }

    fun parseSourceInfo(query: String?) {
        if ("all" == query || query == null) {
            this.clearShareState()
        } else {
            val qd: List<String> = query.split("|")
            val t = qd.size
            // Fewer than four parts clear all four fields; "a|b|c|d" sets category2, sortOrder,
            // answerContent and followUpText in that order.
            if (t < 4) {
                this.clearShareState()
            } else {
                this.category2 = qd[0]
                this.sortOrder = qd[1]
                this.answerContent = qd[2]
                this.followUpText = qd[3]
            }
        }
    }

    var imageSearchTaskId: String? = null

    var optionEnabled: Boolean? = null

    var replayContext: ReplayContext? = null

    var queryList: List<String>? = null

    var isLoaded: Boolean = false

    var file: File? = null

    var answerReceived = false
    val stringListLiveData = MutableLiveData<List<String>>()
    val formattedAnswers = ArrayList<String>()
    val answerFinished = MutableLiveData<Boolean>()
    val tooManyRequests = MutableLiveData<Boolean>()
    val imageSearchDone = MutableLiveData<Boolean>()
    var shouldNotifyDone = true
    val answerSummary = StringBuilder()
    val streamFinished = MutableLiveData<Boolean>()
    var pendingAnswer: String = ""
    var filterText: String = ""
    var contentText: String = ""
    var answerTitle: String = ""

    fun dealHistoryRealTimeData(bean: CommonDataBean<CommonData>?) {
        // True when the card has data, is not a dictionary card, and the saved references are
        // empty or "[]".
        isExpanded =
            (bean?.data != null && bean.infoType != CommonDataType.Dict.type
                    && (historyAnswer.isEmpty() || historyAnswer == "[]"))
        // The card goes to the flow of its data type; no data emits null on the dictionary flow.
        when (bean?.data) {
            is IpData -> {
                viewModelScope.launch {
                    ipFlow.emit(bean as CommonDataBean<IpData>)
                }
            }

            is WeatherData -> {
                viewModelScope.launch {
                    weatherFlow.emit(bean as CommonDataBean<WeatherData>)
                }
            }

            is CalendarData -> {
                viewModelScope.launch {
                    calendarFlow.emit(bean as CommonDataBean<CalendarData>)
                }
            }

            is TimeData -> {
                viewModelScope.launch {
                    timeFlow.emit(bean as CommonDataBean<TimeData>)
                }
            }

            is DictData -> {
                viewModelScope.launch {
                    dictFlow.emit(bean as CommonDataBean<DictData>)
                }
            }

            null -> {
                CoroutineLauncher.launch(viewModelScope) {
                    dictFlow.emit(null)
                }
            }
        }
    }

    fun getSimpleAnswer() {
        CoroutineLauncher.launch(viewModelScope) {
            // The answer is looked up by errorMessage's value when set, else by queryId; a failure
            // emits "".
            val resp = ApiClient.getApiService().getSimpleAnswer(errorMessage.value ?: queryId)
            if (resp.isSuc()) {
                resp.data?.let { simpleAnswerFlow.emit(it) }
            } else {
                simpleAnswerFlow.emit("")
            }
        }
    }

    // Splits a raw SSE chunk into "data: " events and dispatches each one
    fun handleStreamChunk(
        chunk: String,
        position: Int,
        isRetry: Boolean?,
        isContinue: Boolean?,
        isHistory: Boolean?,
        tag: RequestTag?
    ) {
        // The tag is checked before the chunk and before each event, so a request replaced
        // mid-chunk stops at once.
        if (tag != null && !isActiveRequest(tag)) {
            return
        }
        // Each event is separated by a blank line, and only its leading "data: " is removed.
        // Example: "data: a\n\ndata: [DONE]" gives ["a", "[DONE]"].
        val lines = chunk.trim().split("\n\n").map { it.removePrefix("data: ") }
        for (line in lines) {
            if (tag != null && !isActiveRequest(tag)) {
                return
            }
            when (line) {
                "[DONE]" -> {
                    // For history streams [DONE] only posts streamFinished and ends the chunk.
                    if (isHistory == true) {
                        if (tag != null && !isActiveRequest(tag)) {
                            return
                        }
                        streamFinished.postValue(true)
                        return
                    }
                    // Text still pending is flushed to every piece list before the answer is
                    // marked finished. Image searches signal done only while neither image groups
                    // nor reference items have been shown.
                    if (searchType != "image" && searchType != "ImageSearch") {
                        if (answerBuilder2.isNotEmpty()) {
                            val processed = replaceCitations(answerBuilder2.toString(), referencesLiveData.value)
                            rawBlocks.add(answerBuilder2.toString())
                            streamChunks.add(processed)
                            answerChunks.add(answerBuilder2.toString())
                            answerBuilder.append(answerBuilder2.toString())
                            answerBuilder2.clear()
                        }
                        finishAnswer()
                    } else if (canShowImages && canShowVideos) {
                        imageSearchDone.postValue(true)
                    }
                    // The chunks are joined without any separator.
                    val chunksText = answerChunks.joinToString("")
                    // One formatted copy of the whole answer is added per [DONE].
                    val formatted = formatTextWithDefaults(chunksText, referencesLiveData.value)
                    formattedAnswers.add(formatted)
                    // False after a too-many-requests signal, so a later [DONE] does not post
                    // answerFinished.
                    if (shouldNotifyDone) {
                        answerFinished.postValue(true)
                    }
                    answerReceived = true
                    searchView?.setAnswerFinished(true)
                    CoroutineLauncher.launch(viewModelScope) {
                        afterAnswerDone(tag)
                    }
                }

                "[TOO_MANY_REQUESTS]", "[TOO_MANY_REQUESTS2]" -> {
                    // The remaining events of this chunk are not handled.
                    shouldNotifyDone = false
                    tooManyRequests.postValue(true)
                    break
                }

                else -> parseJsonData(line, position, isRetry, isContinue, isHistory, tag)
            }
        }
    }

    /**
     * Runs the suspending overload on viewModelScope and returns its job.
     */
    fun dealStreamRealTimeData(type: String, data: String, tag: RequestTag?): Job {
        return CoroutineLauncher.launch(viewModelScope) {
            dealStreamRealTimeData(tag, type, data)
        }
    }

    private fun escapeHtml(text: String?): String = android.text.TextUtils.htmlEncode(text ?: "")

    fun unescapeHtml(text: String): String {
        // "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" decodes once to "&lt;", not
        // to "<".
        return text.replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
    }

    var hasLoadedData: Boolean = false

    var isInterrupted: Boolean = false

    var tempFile: File? = null

    var hasReceivedSpeedInfoText: Boolean = false

    var searchScope: String = ""

    var isNewSearch: Boolean = true

    private val searchIdLiveData = MutableLiveData<String>()

    val relatedQuestions = MutableLiveData<List<String>>()

    // 用于导出的回答文本
    val rawSearchResults = ArrayList<String>()

    var currentTitle: String = ""

    val peopleData = MutableLiveData<SearchParams.PeopleData>()

    private val _eventFlow =
        MutableSharedFlow<Pair<String, String>>(replay = 1)    // 事件流

    val generateTableFlowReadOnly: SharedFlow<GenerateTableData> = generateTableFlow

    // 只读共享流（对外暴露）
    val titleFlowReadOnly: SharedFlow<String> get() = textFlow

    var pendingCode: String = ""

    val showLoading = MutableLiveData<Boolean>()

    val _fileContentFlow = MutableSharedFlow<FileContent>()

    var execCodeType: String = ""

    val execCodeFlowReadOnly: SharedFlow<ExecCodeResp> = execCodeFlow

    val resultReadyFlowReadOnly: SharedFlow<Boolean> = boolFlow

    val positionFlow = MutableSharedFlow<Int>()

    var currentEventSource: String = ""

    var reportTitle: String = ""

    var reportType: String = ""

    val fileContentLiveData = MutableLiveData<FileContent>()

    val pendingH5Requests = CopyOnWriteArrayList<BaseH5Req>()

    var mindMapUrlLiveData = MutableLiveData<String>()

    var markdownContent: String = ""

    val answerTextLiveData = MutableLiveData<String>()

    var selectedTab: String = ""

    /**
     * Emits the end of a table run: state first, then the done signal, then any interrupt reason.
     * emit can suspend, so each step checks the epoch again and stops once a newer run or reset
     * has bumped it.
     */
    private fun publishTableTerminal(
        session: SearchSessionSnapshot,
        finalStatus: GenerateStatus,
        error: InterruptReason?
    ) {
        viewModelScope.safeLaunch {
            // 生成状态更新
            if (!canPublish(session)) return@safeLaunch
            generateState.value = finalStatus
            // 匹配状态更新
            if (!canPublish(session)) return@safeLaunch
            boolFlow.emit(true)
            if (!canPublish(session)) return@safeLaunch
            // 中断原因（如果有）
            if (error != null) {
                generateApiService.emit(error)
            }
        }
    }

    /**
     * Downloads the file and reports progress: -1 at start, 0 while running, 1 on success
     * (tempFile then holds the file), 2 on error. setValue: call from the main thread.
     */
    suspend fun downloadAndSaveFile(
        url: String,
        searchParams: SearchParams.ExportParams
    ) {
        progressLiveData.value = -1

        // "://", "/" and line breaks in the title become "_".
        val dstFile = File(
            ExportFileHelper.getExportDir(ViewModelLocator.sContext),
            "${searchParams.title.replace("://", "_").replace("/", "_")
                .replace("\n", "_")}${ExportFileHelper.fileSuffix()}"
        )

        val downloadFlow: Flow<DownloadState> = DownloadManager.downloadFile(
            url = url,
            file = dstFile,
        )

        downloadFlow.collect { state: DownloadState ->
            when (state) {
                is DownloadState.InProgress -> {
                    progressLiveData.value = 0
                    Log.d("~~~", "download in progress: ${state.progress}.")
                }

                is DownloadState.Success -> {
                    progressLiveData.value = 1
                    tempFile = dstFile
                    Log.d("~~~", "download finished.")
                }

                is DownloadState.Error -> {
                    progressLiveData.value = 2
                    Log.d("~~~", "download error: ${state.throwable}.")
                }
                else -> Unit
            }
        }
    }

    @JvmName("getSlideListFn")
    fun getSlideList(): List<SlideData> = slideList

    private val _slideList = mutableListOf<SlideData>()

    /**
     * Same as downloadAndSaveFile, with the URL file suffix.
     */
    suspend fun downloadAndSaveFileForUrl(url: String, searchParams: SearchParams.ExportParams) {
        progressLiveData.value = -1

        val dstFile = File(
            ExportFileHelper.getExportDir(ViewModelLocator.sContext),
            "${searchParams.title.replace("://", "_").replace("/", "_")
                .replace("\n", "_")}${ExportFileHelper.urlFileSuffix()}"
        )

        val downloadFlow: Flow<DownloadState> = DownloadManager.downloadFile(
            url = url,
            file = dstFile,
        )

        downloadFlow.collect { state: DownloadState ->
            when (state) {
                is DownloadState.InProgress -> {
                    progressLiveData.value = 0
                    Log.d("~~~", "download in progress: ${state.progress}.")
                }

                is DownloadState.Success -> {
                    progressLiveData.value = 1
                    tempFile = dstFile
                    Log.d("~~~", "download finished.")
                }

                is DownloadState.Error -> {
                    progressLiveData.value = 2
                    Log.d("~~~", "download error: ${state.throwable}.")
                }
                else -> Unit
            }
        }
    }

    var answerOverrideText: String = ""

    fun openMindMap(title: String, eid: String, sessionID: String) {
        launchRequest({ }) {
            val response: MindMappingResponse = repository.getMindMap(title, sessionID, eid)
            // A null mind map reply is emitted as "".
            eventFlow.emit(Pair(title, response.data.orEmpty()))
        }
    }

    fun pptNum() {
        launchRequest({ }) {
            val response: PdfResponse = repository.getPptNum(pptId)
            pptListener?.onPptNum(response.data)
        }
    }

    /**
     * The query is URL-encoded into the share path.
     */
    fun pptShare() {
        launchRequest({ }) {
            val query = URLEncoder.encode(searchQuery, StandardCharsets.UTF_8.toString())
            val path = "/search/$searchId?q=$query&ppt=true"
            val response: MindMappingResponse = repository.getPptShareUrl(path, searchId)
            pptListener?.onPptShare(response.data ?: "")
        }
    }

    fun execCode(param: ExecCodeH5Param) {
        viewModelScope.launch { ExecCodeCollector(this@SearchViewModel, param)() }
    }

    //导出
    suspend fun exportHtml(exportSearchParams: SearchParams.ExportParams) {
        progressLiveData.value = -1     // -1 表示开始
        try {
            // The Markdown text is written as UTF-8; progress 1 on success, 2 on failure.
            // setValue: call from the main thread.
            val outFile = File(
                ExportFileHelper.getExportDir(ViewModelLocator.sContext),
                "${
                    exportSearchParams.title.replace("://", "_")
                        .replace("/", "_").replace("\n", "_")
                }${ExportFileHelper.htmlSuffix()}"
            )

            outFile.writeText(exportSearchParams.md, StandardCharsets.UTF_8)
            progressLiveData.value =
                1     // 成功
            tempFile = outFile
            Log.d("~~~", "HTML export finished: ${outFile.absolutePath}")
        } catch (e: Exception) {
            progressLiveData.value =
                2 // 失败
            Log.e("~~~", "HTML export error: ${e.message}", e)
        }
    }

    @JvmName("getMindMapUrlFn")
    fun getMindMapUrl(): MutableLiveData<String> = searchIdLiveData

    private fun setSearchResults(searchData: SearchParams.SearchData?) {
        searchData ?: return
        rawSearchResults.clear()
        // displayMode must be a valid index into results; get throws otherwise.
        val searchResults = searchData.results?.get(displayMode)
        if (searchResults != null) {
            val exportAnswer = searchResults.strongResearchAnswer?.exportAnswer
            if (searchMode == "strong-research") {
                rawSearchResults.add(exportAnswer ?: "")
            } else {
                rawSearchResults.add(searchResults.answer ?: "")
            }
        }
    }

    //抓取并导出 PDF
    private suspend fun exportPdf(engine: String, url: String) {
        // The file is named after the title passed as engine, with "://" and "/" replaced;
        // progress runs 0, then 1 or 2.
        val dstFile = File(
            ExportFileHelper.getExportDir(ViewModelLocator.sContext),
            "${engine.replace("://", "_").replace("/", "_")}" +
                    ExportFileHelper.pdfSuffix()
        )

        DownloadManager.downloadPdf(url = url, save = dstFile)
            .collect { state: DownloadState ->
                when (state) {
                    is DownloadState.InProgress -> {
                        progressLiveData.value = 0
                    }

                    is DownloadState.Success -> {
                        progressLiveData.value = 1
                        tempFile = dstFile
                    }

                    is DownloadState.Error -> {
                        progressLiveData.value = 2
                    }
                    else -> Unit
                }
            }
    }

    @JvmName("getExtraBoxesFn")
    fun getExtraBoxes(): MutableList<SearchParams.ExtraBox> = extraBoxes

    /** The answer an explain box is kept on (its result). */
    fun getChatId(): String = resultId

    /** An explain box was added and the answer's boxes were sent to its page. */
    fun onExtraBoxesSent() = extraBoxesLiveData.postValue(true)

    /** An explain box was deleted: the answer's slides are made again from the boxes kept. */
    fun refreshExplain() = assembleSlideData()

    var replayFlag = false
    var searchFlag = false
    var needScroll = true

    private val textFlow = MutableSharedFlow<String>(1)
    val textFlowReadOnly: SharedFlow<String> = textFlow
    val boolFlowReadOnly: SharedFlow<Boolean> = boolFlow
    val generateApiFlow = MutableSharedFlow<InterruptReason>(1)

    /**
     * Removes every [[…]] marker, shortest match first: "a[[1]]b[[x]]" gives "ab".
     */
    fun stripCitation(input: String): String {
        return Regex("""\[\[.*?]]""").replace(input, "")
    }

    /**
     * A data class, so equal fields make equal objects, but isContextActive compares contexts by
     * identity: a copy never counts as the active one.
     */
    data class ReplayContext(
        val generation: Long,
        val api: StreamApi?,
        val owner: Any
    )

    data class ReplayOwnerSnapshot(
        val queryId: String,
        val mainViewModel: SearchView?,
        val mainQueryId: String,
        val mainSearchId: String,
        val mainFragmentIndex: Int,
        val allowGeneratedIds: Boolean = false
    )

    data class TableRequestContext(
        val generation: Long,
        val resultId: String,
        val queryId: String,
        val mainViewModel: SearchView?,
        val mainQueryId: String,
        val mainSearchId: String,
        val mainFragmentIndex: Int,
        val headers: List<String>
    )

    fun refreshAfterEdit(index:Int): Job = viewModelScope.launch{
        /**
         * searchView must be set; it is read with !!.
         */
        repository.fetchSearchData(
            searchView!!.searchId).apply{
            data?.results?.getOrNull(index)?.let { result->
                // Point static asset links at the file host
                val realAns = replaceCitations(result.answer ,referenceListLiveData.value).replace(Regex("assets\\.example"),"files.example")
                // The chosen result's answer replaces the shown one with its citations rewritten
                // and asset links pointed at the file host; the other lists gain it as a new
                // entry.
                errorMessageLiveData.postValue(result.question)
                rawBlocks.clear()
                rawBlocks.add(realAns)
                AppLogger.log("appendTextList=$rawBlocks, item.answer=${result.answer}")
                answerBuffer.add(result.answer)
                answerSummaries.add(
                    formatTextWithDefaults(
                        result.answer,
                        referenceListLiveData.value
                    )
                )
                answerChunks.add(result.answer)
                answerBuffer2.append(result.answer)
                answerDone2.postValue(true)
                viewModelScope.launch{
                    // Each minder code block of the answer is sent on as a mind map.
                    val tableRegex = Regex("```minder\\n(.*?)\\n```",RegexOption.DOT_MATCHES_ALL)
                    val matches = tableRegex.findAll(result.answer)
                    for (match in matches){
                        BusinessDataEmitter.emit(BusinessData.minderMap , match.groupValues[1])
                    }
                }
            }

            coverFlow.emit(data?.coverInfo)

            // The panels reload with searchText as the id; findResult matches it against result
            // ids and questions.
            loadPanLiveData(
                SearchParams.SearchExtraParams(
                    searchText
                )
            )

            loadReferenceLiveData(
                SearchParams.SearchExtraParams(
                    searchText
                )
            )

            loadOfficialLiveData(
                SearchParams.SearchExtraParams(
                    searchText
                )
            )

        }
    }

    fun exportPdfStatus(title:String? , uuid:String?) {
        launchUI({ _, _ -> }) {
            repository.fetchPdfStatus(uuid).apply {
                // Status 2 downloads the export; any other status asks again in two seconds, so
                // polling goes on until the status is 2.
                when(data){
                    2->{
                        searchWithCoroutine(title , uuid)
                    }
                    else->{
                        sendSearchEvent(title,uuid)
                    }
                }
            }
        }
    }

    fun exportPdfSubmit( exportParams: SearchParams.ExportParams){
        progressLiveData.value = -1
        launchUI({ _, _ -> }) {
            repository.exportMindMap(exportParams).apply {
                // A non-empty export id starts the status polling.
                if((data?.length?:0)>0){
                    sendSearchEvent(exportParams.title,data ?: "")
                }
            }
        }
    }

    fun replaceCitations(
        text: String,
        referenceItems: List<SearchParams.ReferenceItem>?,
        o: Int? = null,
        b: Boolean = false
    ): String {
        // Original numbers are restored first; without references the text is returned with only
        // that change.
        val newCite = restoreCitationIndices(text)
        if (referenceItems.isNullOrEmpty()) return newCite
        val pattern2 = Pattern.compile("\\[\\[(\\d+)]]")

        // 将替换后的文本返回
        return Regex("""\[\[(\d+)]]"""+"(" + "\\[\\[(\\d+)]]" + ")*").replace(newCite , ReferenceHtmlBuilder(pattern2,referenceItems,this,o,b))
    }

    // ---- State and steps the search page's code above reads ----

    /** Emits every new queryId (see [queryId]). */
    val queryIdFlow = MutableSharedFlow<String>(replay = 1)
    val errMsg = MutableLiveData<String>()
    /** Set when an upload finds no credit left. */
    val thinkingFlag = MutableLiveData<Boolean>()
    /** The file the PPT beautifier works on (null: none yet), and its no-credit signals. */
    val beautyPptFile = MutableLiveData<FileContent?>()
    val beautyPptNoCredit = MutableLiveData<Boolean>()
    val noCreditTip = MutableLiveData<Boolean>()
    /**
     * Posted when a table stream is refused for login (4001 or 4002).
     */
    val showLoginDialog = MutableLiveData<Boolean>()
    val loadingMoreLiveData = MutableLiveData<Boolean>()
    val searchingLiveData = MutableLiveData<Boolean>()
    var researchId = ""
    var docId = ""
    var docTitle = ""
    var docUrl = ""
    var docToken = ""
    var filterRange = "all"
    var filterStart = ""
    var filterEnd = ""
    var pptId = ""
    var pptListener: PptListener? = null
    /**
     * Read on each access, not cached.
     */
    val apiService get() = ApiClient.getService()

    /** The generated table as markdown and as HTML (replay 1: a late page still gets them). */
    val tableTextFlow = MutableSharedFlow<String>(replay = 1)
    val tableHtmlFlow = MutableSharedFlow<String>(replay = 1)

    // What the search stream reports, one flow per event type.
    val _generateResponseFlow = MutableSharedFlow<SearchParams.GenerateResponse>(replay = 1)
    val _subQuestionsLoadingFlow = MutableSharedFlow<Boolean>(replay = 1)
    val _stepTitleFlow = MutableSharedFlow<String>(replay = 1)
    val _finalAnswerStartFlow = MutableSharedFlow<Unit>()
    val _planStartFlow = MutableSharedFlow<Unit>()
    val _thinkingFlow = MutableSharedFlow<Boolean>(replay = 1)
    val _deepThinkFinalStartFlow = MutableSharedFlow<Unit>()
    val _deepThinkQuestionFlow = MutableSharedFlow<DeepThinkQuestion>()
    val _nodeUpdateFlow = MutableSharedFlow<ThinKNodeData>()

    /** Told the PPT page count and share link of a search. */
    interface PptListener {
        fun onPptNum(num: Int)
        fun onPptShare(url: String)
    }

    /** True while [request] is the running stream and [context] (if any) the active request. */
    fun isCurrentRequest(context: ReplayContext?, request: RequestHandle?): Boolean =
        activeRequest === request && (context == null || isContextActive(context))

    fun isCurrent(context: ReplayContext): Boolean = isContextActive(context)

    /** The search runs in one of the research modes (their events come with the steps). */
    fun isResearchActive(): Boolean = searchMode in listOf("research", "strong-research", "think-research")

    /**
     * Request tags are checked like replay contexts.
     */
    fun isActiveRequest(tag: RequestTag): Boolean = isContextActive(tag)

    fun isValidReplay(context: ReplayContext): Boolean = isContextActive(context)

    /** Starts a new answer generation (a load or a stop); what an older one launched stops emitting. */
    fun cancelGeneration(): Long = synchronized(requestLock) { ++requestGeneration }

    /**
     * Launched work is current only while no newer generation has started and its context, if any,
     * is still active.
     */
    fun isStillCurrent(generation: Long, context: ReplayContext?): Boolean =
        generation == requestGeneration && (context == null || isContextActive(context))

    // A table stream counts while its snapshot is the current one and it is the running stream.
    fun isCurrentTableContext(context: SearchSessionSnapshot): Boolean =
        stateHolder === context && context.generation == latestEpoch

    /**
     * The caller must hold stateLock.
     */
    fun isCurrentTableRequestLocked(context: SearchSessionSnapshot, api: StreamApi): Boolean =
        isCurrentTableContext(context) && activeApi === api

    fun isCurrentTableRequest(context: SearchSessionSnapshot, api: StreamApi): Boolean =
        synchronized(stateLock) { isCurrentTableRequestLocked(context, api) }

    /**
     * Only the epoch is compared, so a run finished by finishTableGeneration can still publish its
     * end; a newer run or reset stops it.
     */
    fun canPublish(session: SearchSessionSnapshot): Boolean = session.generation == latestEpoch

    /** The answer is still streaming or its table is being made: what comes now is shown (TableDataCollector), a replayed table is not. */
    val isRequestInProgress: Boolean get() = answerFinished.value != true || generateState.value == GenerateState.GENERATING

    fun finishTableGeneration(context: SearchSessionSnapshot, status: GenerateStatus, reason: InterruptReason? = null) {
        // The snapshot is dropped only if no newer run replaced it.
        synchronized(stateLock) { if (stateHolder === context) stateHolder = null }
        publishTableTerminal(context, status, reason)
    }

    /** The research session kept for [key], if it is the current one. */
    fun findSession(key: SessionKey): SearchSession? = currentSession?.takeIf { it.key == key }

    /**
     * Without a request, only the session is compared.
     */
    fun isSessionCurrent(session: SearchSession, request: StreamApi? = null): Boolean =
        currentSession === session && (request == null || session.streamRequest === request)

    fun setCurrentId(id: String) {
        currentSearchId = id
    }

    /**
     * The count is emitted from a coroutine, not before this call returns.
     */
    fun setReferenceCount(count: Int) {
        viewModelScope.launch { countFlow.emit(count) }
    }

    fun setPendingScope(key: String) {
        shareKey = key
    }

    fun getScholarScope(): String = SearchPrefs.scholarScope()

    fun getSearchScopeOrDefault(): String = currentScope()

    fun resetSearchScope() {
        filterType = "all"
        filterSub = ""
        filterDetail = ""
    }

    fun clearShareState() {
        category2 = ""
        sortOrder = ""
        answerContent = ""
        followUpText = ""
    }

    /**
     * A null id is stored as "".
     */
    fun updateQueryId(id: String?) {
        queryId = id ?: ""
    }

    /** Questions past 3500 characters are cut by the server; the page says so. */
    fun onQueryTooLong() {
        tipLiveData.postValue("问题过长，仅保留前3500字")
    }

    fun onAnswerUpdated() {
        answerTextData.postValue(answerBuffer2.toString())
    }

    /**
     * The start is reported once per answer; reconnect and a new session set answerStarted back to
     * false.
     */
    fun onAnswerAppended() {
        if (!answerStarted) {
            answerStarted = true
            searchView?.setAnswerStarted(true)
        }
    }

    /**
     * Both the list and its LiveData are set; null posts an empty list.
     */
    fun processReferences(list: List<SearchParams.ReferenceItem>?) {
        referenceItems = list
        referencesLiveData.postValue(list.orEmpty())
    }

    // The extractions of a result: its short answer, events and people.
    fun loadReferenceLiveData(params: SearchParams.SearchExtraParams) {
        // Loads the short answer; events and people are loaded by sendSearchEvent and
        // searchWithCoroutine.
        searchAnswer(params)
    }

    fun sendSearchEvent(params: SearchParams.SearchExtraParams) {
        viewModelScope.launchSafely { SearchEventCollector(this@SearchViewModel, params)() }
    }

    fun searchWithCoroutine(params: SearchParams.SearchExtraParams) {
        viewModelScope.launchSafely { PeopleSearchCoroutine(params, this@SearchViewModel)() }
    }

    /** Asks again in two seconds how the PDF export [uuid] stands. */
    fun sendSearchEvent(title: String?, uuid: String?) {
        viewModelScope.launch {
            kotlinx.coroutines.delay(2000)
            exportPdfStatus(title, uuid)
        }
    }

    /** The PDF export [uuid] is done: downloads it under [title]. */
    fun searchWithCoroutine(title: String?, uuid: String?) {
        viewModelScope.launch {
            // The download URL is built from the API base URL and the export id.
            exportPdf(title ?: "", "${ApiClient.baseUrl}/api/export/pdf/download?uuid=${uuid ?: ""}")
        }
    }

    /**
     * Without a context a reconnect always goes on.
     */
    fun handleReconnect(context: ReplayContext?): Boolean = context == null || isContextActive(context)

    fun handleSplitResearchBlocks(data: String) {
        blockDataInfo = gson.fromJson(data, SearchParams.BlockDataInfo::class.java)
        // Runs on the main thread because loadBlocks uses setValue.
        viewModelScope.launch(Dispatchers.Main) { loadBlocks() }
    }

    fun finishAnswer() {
        searchFinished = true
        answerDone.postValue(true)
    }

    suspend fun afterAnswerDone(tag: RequestTag?) {
        // The finish is emitted only while the request is still active or when no tag was given.
        if (tag == null || isActiveRequest(tag)) _streamFinishedFlow.emit(true)
    }

    fun isSearchValid(task: SearchTask): Boolean = isActiveSearchSync(task, null)

    /**
     * The image info is compared with ==, so an equal copy counts as the same image.
     */
    fun isCurrentKey(key: SearchTaskKey): Boolean =
        key.text == searchText && key.image == imageSearchInfo

    fun isCurrentFollowTask(task: FollowTask): Boolean = followTask === task && task.id == followTaskId

    fun startSearchTask(key: SearchTaskKey): SearchTask? = synchronized(searchLock) {
        // The call is unbound, so the first event of the new stream binds it (see init).
        searchStreamCall = null
        SearchTask(++searchRequestId, key).also { currentSearchTask = it }
    }

    /** A new search: follow-ups of the old one may no longer start. */
    fun nextSearchId() {
        // Any follow-up bound to the old search loses its id match and its call.
        synchronized(followLock) {
            followTaskId++
            followTask = null
            followStreamCall = null
        }
    }

    /** A new search: saved to the history kept for a signed-out user. */
    fun handleSessionCreated(search: SearchParams.SearchData) {
        saveHistoryNoLogin(
            SearchId(
                search.id, search.question, search.mode, search.model, null, null, search.languageDomain,
                search.groupId, search.template, null, search.searchTopicName, search.searchTopicId
            )
        )
    }

    // The panels of a result reloaded after an edit: its net-disk links and its official site.
    fun loadPanLiveData(params: SearchParams.SearchExtraParams) {
        // The shown search is fetched again; a result not found posts null.
        viewModelScope.launch { panLinksLiveData.postValue(findResult(params)?.panLinks) }
    }

    fun loadOfficialLiveData(params: SearchParams.SearchExtraParams) {
        viewModelScope.launch { officialWebsite.postValue(findResult(params)?.officialWebsite) }
    }

    /** The result of the shown search that [params] names (by result id or question). */
    private suspend fun findResult(params: SearchParams.SearchExtraParams): SearchParams.SearchResultItem? =
        repository.fetchSearchData(searchView?.searchId ?: sessionId).data?.results
            ?.firstOrNull { it.resultId == params.resultId || it.question == params.resultId }

    init {
        // A search stream's events count only while its task is the current search; the first one
        // binds the stream to the task.
        repository.onSearchEvent = { task, data, call ->
            val active = synchronized(searchLock) {
                // Example: task 7 with searchRequestId 7 and no bound call binds call A; a later
                // event on call B is ignored, as is any event once cancelSearch has moved the id
                // on.
                val current = currentSearchTask === task && task.id == searchRequestId &&
                    (searchStreamCall == null || searchStreamCall === call)
                if (current) searchStreamCall = call
                current
            }
            if (active) handleStreamChunk(data, -1, false, false, false, null)
        }
    }

    fun updatePostcardReferences(list: List<SearchParams.ReferenceItem>?) {
        referenceItems = list
    }

    // The explain sheet's state (PdfExplainDialog): whether it reached its limit and must sign in,
    // the page model it reports to, and the topic folder its answer is filed under.
    val isLoginLiveData = MutableLiveData<Boolean>()
    /**
     * The sheet is limited while this is true; isLoggedIn reads it back.
     */
    fun setLoggedIn(limited: Boolean) { isLoginLiveData.value = limited }
    fun isLoggedIn(): Boolean = isLoginLiveData.value == true
    var resultListener: SearchResultViewModel? = null
    fun setListener(listener: SearchResultViewModel) { resultListener = listener }
    /** A search by id as the floating windows submit it: the picture they uploaded comes as fileIds (or graphId), its category as engineType. */
    fun submitSearchId(params: SearchParams.SearchIDParams, isRegenerate: Boolean? = false) {
        // An image id already set is kept; otherwise fileIds, then graphId, is used when it is a
        // String, else null.
        params.imgId = params.imgId ?: (params.fileIds ?: params.graphId) as? String
        params.imgCategory = params.imgCategory ?: params.engineType
        searchById(params, isRegenerate)
    }
    var dirRootId: String = ""

    /**
     * Bumping the id makes events of the cancelled task fail the check in init; the call is
     * cancelled after searchLock is released.
     */
    fun cancelSearch() {
        val call = synchronized(searchLock) {
            searchRequestId++
            currentSearchTask = null
            searchStreamCall.also { searchStreamCall = null }
        }
        call?.cancel()
    }
}
