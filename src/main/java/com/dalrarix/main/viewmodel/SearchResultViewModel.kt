package com.dalrarix.main.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.model.Search
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.fragment.WorkflowCatalogFragment2.HtmlItem
import com.dalrarix.network.bean.VoiceStreamResp
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.model.CaptchaCheckResult
import com.dalrarix.network.model.CaptchaGetResult
import com.dalrarix.network.model.CustomDataItem
import com.dalrarix.network.model.DemoData
import com.dalrarix.network.model.LoginResponse
import com.dalrarix.network.params.CaptchaCheckParams
import com.dalrarix.network.params.CaptchaGetParams
import com.dalrarix.network.params.CaptchaVerifyParams
import com.dalrarix.network.params.ReWriteQuestionReq
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SearchParams.HistoryContent
import coroutine.launchSafely
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger

/** The name the questionnaire coroutines of this package use for it. */
typealias MainViewModel = SearchResultViewModel

/**
 * Shared by the home screen and the search pages (scoped to their activity): the search settings
 * chosen in the dialogs, the events that pass between the tabs, the drawer's history, the bookshelf
 * list, the think-research questionnaire, and the home's start data (workflows, usage, demo data).
 */
class SearchResultViewModel : BaseViewModel() {

    private val api get() = ApiClient.getService()
    private fun token() = ClientInfoUtils.buildEncryptedPayload()

    // ---- events between the home tabs and the activity ----
    /** (is edit text, recognised text) from the voice input. */
    private val voiceText = MutableSharedFlow<Pair<Boolean, String>>()
    fun voiceTextFlow() = voiceText
    val micFlow: SharedFlow<Pair<Boolean, String>> get() = voiceText

    private val pageSelected = MutableSharedFlow<Int>()
    fun pageSelectedFlow() = pageSelected
    private val shareUri = MutableSharedFlow<Uri>(replay = 1)
    fun shareUriFlow() = shareUri
    private val tab = MutableSharedFlow<Int>()
    fun tabFlow() = tab
    private val text = MutableSharedFlow<String>()
    fun textFlow() = text

    /** (query to search, original question), after the think-research questionnaire. */
    val questionFlow = MutableSharedFlow<Pair<String, String>>()
    fun thinkResearchFlow() = questionFlow
    val searchFlow get() = questionFlow

    /** The questionnaire for a think-research question; null when none could be had. */
    val rewriteQuestionFlow = MutableSharedFlow<ReWriteQuestionReq?>()
    fun rewriteQuestionFlow() = rewriteQuestionFlow
    val rewriteFlow get() = rewriteQuestionFlow

    private val loginNeeded = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    fun loginNeededFlow(): Flow<Unit> = loginNeeded
    fun requestLogin() { loginNeeded.tryEmit(Unit) }
    fun showLogin() = requestLogin()
    fun showLoginDialog() = requestLogin()
    fun onLoginRequired() = requestLogin()

    private val searchDialogText = MutableLiveData<String?>()
    fun searchDialogTextLive(): LiveData<String?> = searchDialogText
    /** Text to put in the search dialog when it opens next. */
    fun setPendingText(text: String) = searchDialogText.postValue(text)

    /** The topic tab's search box: 1 keeps its text, anything else clears it. */
    val clearSearchFlow = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val clearSearchEvents get() = clearSearchFlow
    /** The topic tab switches between its old and new look. */
    val versionSwitchFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    fun onVersionSwitch() { versionSwitchFlow.tryEmit(Unit) }
    fun switchVersion() = onVersionSwitch()
    /** 1 when the topic tab should scroll to its island list once it shows; read once, then reset. */
    val completionState = OneShotState()

    class OneShotState {
        @Volatile
        private var value: Int? = null
        fun set(v: Int) { value = v }
        fun getValueOrNull(): Int? = value
        fun reset() { value = null }
    }
    val paywallFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    fun openPaywall() { paywallFlow.tryEmit(Unit) }

    private val deepThink = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /** true while the deep-think console is shown. */
    fun deepThinkFlow(): SharedFlow<Boolean> = deepThink
    fun setDeepThinkVisible(visible: Boolean) { deepThink.tryEmit(visible) }
    fun setConsoleVisible(visible: Boolean) = setDeepThinkVisible(visible)
    /** The page (question index) whose thinking console is asked for; that page opens it. */
    val thinkPageFlow = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    private val hideSkills = MutableLiveData<Boolean>()
    fun getHideSkillsEvent(): LiveData<Boolean> = hideSkills
    private val dismissEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    fun getDismissEvent(): SharedFlow<Unit> = dismissEvent
    private val finishEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    fun getFinishEvent(): SharedFlow<Unit> = finishEvent

    // ---- the search settings of this page ----
    internal var mode = AppPreferences.mode
    private var engine = AppPreferences.engineType
    private var thinkModel = AppPreferences.thinkMode
    private var beautify = AppPreferences.beautifyOutput
    private var filter = ""
    private var style = AppPreferences.languageStyle
    private var type = ""
    private var modeChanged = false
    private var imageDetail = false
    private var researchAvailable = true

    private val modeState = MutableStateFlow(AppPreferences.mode)
    fun modeStateFlow(): StateFlow<String> = modeState
    fun updateMode(mode: String) { modeState.value = mode }
    fun updateResearchMode(mode: String) { this.mode = mode }

    var researchMode: String
        get() = mode
        set(value) { mode = value }
    @get:JvmName("searchModeValue")
    val searchMode: String get() = mode
    var selectedModel: String
        get() = thinkModel
        set(value) { thinkModel = value }
    @get:JvmName("languageStyleValue")
    @set:JvmName("languageStyleValue")
    var languageStyle: String
        get() = style
        set(value) { style = value }

    fun getSearchMode() = mode
    fun setSearchMode(mode: String) {
        this.mode = mode
        if (modeChanged) modeState.value = mode
    }
    fun currentSearchMode() = mode
    fun getMode() = mode
    fun setMode(mode: String) = setSearchMode(mode)
    fun setModeChanged(changed: Boolean) { modeChanged = changed }
    fun getEngineType() = engine
    fun setEngineType(type: String) { engine = type }
    fun defaultEngineType() = AppPreferences.engineType
    fun getThinkMode() = thinkModel
    fun setThinkMode(model: String) { thinkModel = model }
    fun getBeautifyOutput() = beautify
    fun setBeautifyOutput(on: Boolean) { beautify = on }
    fun getFilter() = filter
    fun setFilter(filter: String) { this.filter = filter }
    fun getLanguageStyle() = style
    fun setLanguageStyle(style: String) { this.style = style }
    fun setLanguage(language: String) { engine = language }
    fun getSearchType() = type
    @get:JvmName("searchTypeValue")
    val searchType: String get() = type
    fun setSearchType(type: String) { this.type = type }
    fun setImageDetail(detail: Boolean) { imageDetail = detail }
    fun setResearchAvailable(available: Boolean) { researchAvailable = available }
    // The chat page picks its settings from the message it shows (select*) and reads them back (selected*).
    fun selectMode(mode: String) = setSearchMode(mode)
    fun selectModel(model: String) = setThinkMode(model)
    fun selectBeautifyOutput(on: Boolean) = setBeautifyOutput(on)
    fun selectFilter(filter: String) = setFilter(filter)
    fun selectLanguageStyle(style: String) = setLanguageStyle(style)
    fun selectEngineType(type: String) = setEngineType(type)
    fun selectedMode(): String = mode
    fun selectedFilter(): String = filter

    fun reWriteFlow() = rewriteQuestionFlow

    // ---- the answer whose mind map and sources the page's side panels show ----
    private val citations = MutableLiveData<List<SearchParams.ReferenceItem>?>()
    fun getCitationLiveData(): MutableLiveData<List<SearchParams.ReferenceItem>?> = citations
    private val mindMap = MutableLiveData<String>()
    fun getMindMapLiveData(): LiveData<String> = mindMap
    fun setMindMap(markdown: String) = mindMap.postValue(markdown)
    private val sourceList = MutableLiveData<String>()
    fun getSourceListLiveData(): LiveData<String> = sourceList
    fun setSourceList(json: String) = sourceList.postValue(json)
    private var shownMessageId = ""
    fun getMessageId(): String = shownMessageId
    fun setMessageId(id: String) { shownMessageId = id }
    private val sourceSlideState = MutableSharedFlow<Int>()
    /** Position of the source panel's slide; 0 closes it. */
    fun getSourceSlideState(): MutableSharedFlow<Int> = sourceSlideState
    private val loading = MutableLiveData<Boolean>()
    fun getLoadingLiveData(): LiveData<Boolean> = loading
    fun setLoading(show: Boolean) = loading.postValue(show)
    private val searchKey = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /** Searches asked for from the chat page (e.g. a tapped keyword); the search screen runs them. */
    fun searchKeyFlow(): SharedFlow<String> = searchKey
    fun searchByKey(key: String) { searchKey.tryEmit(key) }

    private var inChatPage = false
    fun setInChatPage(inChat: Boolean) { inChatPage = inChat }

    /** The scholar domain filter picked in the filter dialog. */
    var scholarFilterPath = ""
    fun applyScholarFilter(value: String) { scholarFilterPath = value }
    fun getScholarFilterValue() = scholarFilterPath

    // ---- the text and skill waiting in the search box ----
    private var searchText = ""
    private var customItem: CustomDataItem? = null
    fun savedSearchText() = searchText
    fun saveSearchText(text: String) { searchText = text }
    fun updateSearchKey(text: String) = saveSearchText(text)
    fun getSearchScope(): String? = searchText.ifEmpty { null }
    fun savedCustomItem() = customItem
    fun saveCustomItem(item: CustomDataItem?) { customItem = item }
    fun getSelectedCustomData() = customItem
    val skillNameState = MutableStateFlow("")
    val skillTemplateState = MutableLiveData("")   // a LiveData: the same skill text sent again is sent again
    fun getTemplateText() = skillTemplateState.value
    val groupId = MutableLiveData("")
    fun getSearchRange() = groupId.value.orEmpty()

    // ---- the result page ----
    var resultId = ""
    var sessionId = ""
    var query = ""
    /** The questions asked on the page by search id: false while the answer streams, true once it ended. */
    val questionStates = HashMap<String, Boolean>()
    var currentQuestionId = ""
    fun getSearchStateMap() = questionStates
    fun getSearchId() = currentQuestionId
    /** A new question may be asked while no answer streams. */
    fun isSearchAllowed() = questionStates[currentQuestionId] != false
    fun getSearchWord() = query
    /** A question that waits to be asked (e.g. one spoken while an answer streamed). */
    private var pendingQuery = ""
    fun setSearchQuery(query: String) { pendingQuery = query }
    fun getPendingQuery() = pendingQuery
    /** The spoken question is asked again: the one heard before is dropped. */
    fun refreshQuestion() { pendingQuery = "" }
    /** The knowledge base the page searches, if any; its permission follows the topic list. */
    private var topic: Search.Topic? = null
    fun getCurrentTopic() = topic
    fun setCurrentTopic(topic: Search.Topic?) { this.topic = topic }
    fun getSearchTopicId() = topic?.searchTopicId.orEmpty()
    fun refreshTopic() = ViewModelLocator.get(AppViewModel::class.java).queryTopicSimple()
    private val stepFlow = MutableSharedFlow<Pair<Boolean, String>>(extraBufferCapacity = 1)
    /** (a research step runs, its name) as the title bar shows it. */
    fun getStepFlow() = stepFlow
    var isV2 = false
    var mindContent = ""
    var links: List<Int> = emptyList()
    val referenceItems = MutableLiveData<List<SearchParams.ReferenceItem>>()
    val mindMarkState = MutableSharedFlow<Int>()
    val jsResultState = MutableLiveData<String>()
    /** The question the server made of a mind-map node (MarkDownFragment searches it; null: none pending). */
    val mindMappingLiveData = MutableLiveData<String?>()
    private val stopSearch = MutableLiveData<Boolean>()
    fun stopSearchEvent() = stopSearch
    private val inputReset = MutableSharedFlow<Pair<Boolean, String>>()
    fun inputResetFlow() = inputReset
    private var imageResults: List<SearchParams.ImageResult> = emptyList()
    fun getImageResults() = imageResults
    fun setImageResults(results: List<SearchParams.ImageResult>) { imageResults = results }
    private var mindText: String? = null
    fun getMindText() = mindText
    fun getMind() = mindText
    fun getMindStyle() = mindText
    fun setMindText(text: String?) { mindText = text }
    /** A link to upload from the scholar page. */
    val answerText2 = MutableSharedFlow<String>()

    /** The workflow answer's html, its catalog, and the entry picked in it. */
    var workflowHtml = ""
    fun workflowHtml() = workflowHtml
    private var catalogId = ""
    fun setCatalogId(id: String) { catalogId = id }
    private val catalogText = MutableLiveData<String>()
    fun catalogText() = catalogText
    private val catalogItem = MutableLiveData<HtmlItem>()
    fun catalogItem() = catalogItem
    var categoryList: List<String> = emptyList()
    val selectedCategory = MutableLiveData<Int>()

    /** The questions asked in the voice answer's summary slides. */
    var currentSessionId = ""
    val questionList = mutableListOf<String>()
    val summaryQaSlides = mutableListOf<VoiceStreamResp.SummaryQaSlideData>()
    val slideDataList get() = summaryQaSlides

    // ---- home start data ----
    private val workflowList = MutableLiveData<List<SearchParams.FlowItem>?>()
    fun workflowListLive(): LiveData<List<SearchParams.FlowItem>?> = workflowList
    private val recentWorkflow = MutableLiveData<List<SearchParams.SubItem>?>()
    fun recentWorkflowLive(): LiveData<List<SearchParams.SubItem>?> = recentWorkflow
    private val loginStatus = MutableLiveData<Boolean?>()
    fun loginStatusLive(): LiveData<Boolean?> = loginStatus
    private val researchUse = MutableLiveData<SearchParams.ResearchUseData?>()
    fun researchUseLive(): LiveData<SearchParams.ResearchUseData?> = researchUse
    /** null when the config could not be loaded: the home falls back to the copy it cached. */
    val demoData = MutableLiveData<DemoData?>()
    fun demoDataLive(): LiveData<DemoData?> = demoData

    // the old home screen's (MainActivity) names for the start data, and its sign-in state
    val researchUseData: LiveData<SearchParams.ResearchUseData?> get() = researchUse
    suspend fun fetchHomeData() = updateStateOnStart()
    fun fetchResearchUse() = checkResearchUsage()
    /** Set when the stored sign-in no longer holds: the home shows its sign-in button again. */
    val loginExpired = MutableLiveData<Boolean>()
    /** The sign-in tip the home shows (-1: none). */
    val loginTipsType = MutableLiveData<Int?>()
    val officialWebsite = MutableLiveData<SearchParams.OfficialWebsite?>()
    fun fetchUserStatus() = viewModelScope.launchSafely {
        val resp = runCatching { api.getMyInfo() }.onFailure(AppLogger::logError).getOrNull()
        if (resp != null && resp.data?.user == null) loginExpired.value = true
    }

    /** The home's start: the login state, the demo config and the workflows. */
    suspend fun updateStateOnStart() {
        val login = LoginServiceProvider.isLogin()
        loginStatus.value = login
        demoData.value = runCatching { api.getDalrarixAiConfig(token()) }
            .onFailure(AppLogger::logError).getOrNull()?.takeIf { it.isSuc }?.data
        runCatching { api.getWorkflows(token()) }.getOrNull()?.takeIf { it.isSuc }
            ?.let { workflowList.value = it.data }
    }

    /** Signed in: the recent workflows and the research usage left. */
    suspend fun refreshPendingState() {
        if (!LoginServiceProvider.isLogin()) return
        runCatching { api.getRecentWorkflows(token()) }.getOrNull()?.takeIf { it.isSuc }
            ?.let { recentWorkflow.value = it.data }
        checkResearchUsage()
    }

    fun checkResearchUsage() = viewModelScope.launchSafely {
        val resp = api.getUsage(token())
        if (resp.isSuc) researchUse.value = resp.data
    }

    /** Asks the questionnaire for a think-research question; the answer goes to [rewriteQuestionFlow]. */
    fun requestThinkResearch(question: String) = viewModelScope.launchSafely {
        runCatching { QuestionnaireFetchCoroutine(question, this@SearchResultViewModel).run() }
            .onFailure { AppLogger.logError(it); QuestionnaireErrorCoroutine(this@SearchResultViewModel, it.message.orEmpty()).run() }
    }
    fun research(question: String) = requestThinkResearch(question)

    /** The search just started from the home: kept as the current one (a guest's search is counted once its session is created, SearchViewModel.saveHistoryNoLogin). */
    var searchParams: Map<String, Any> = emptyMap()
        private set
    fun startSearchV2(params: Map<String, Any>, keyword: String) {
        searchParams = params
        query = keyword
        searchText = ""
        historyRefresh.tryEmit(Unit)
    }

    // ---- history ----
    val netHistoryLiveData = MutableLiveData<List<HistoryContent>?>()
    fun getHistoryLiveData(): LiveData<List<HistoryContent>?> = netHistoryLiveData
    private val historyRefresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** Fires when the history changed: the drawer reloads it. */
    fun getHistoryRefreshFlow(): SharedFlow<Unit> = historyRefresh

    /** A chat started a new search session ([params] carry its question): the history drawer reloads to list it. */
    fun createSession(params: Map<String, Any?>) {
        AppLogger.log("search session created: ${params["question"]}")
        historyRefresh.tryEmit(Unit)
    }

    /** One page of the signed-in user's history, filtered by [keyword] when it is given. */
    fun loadHistoryList(pageIndex: Int, pageSize: Int, keyword: String?) = viewModelScope.launchSafely {
        val resp = runCatching { api.getSearchHistory(pageIndex, pageSize, keyword.orEmpty(), emptyList()) }
            .onFailure(AppLogger::logError).getOrNull()
        netHistoryLiveData.value = resp?.data?.content.orEmpty()
    }
    fun getHistoryList(pageIndex: Int, pageSize: Int, keyword: String?) = loadHistoryList(pageIndex, pageSize, keyword)

    suspend fun clearHistory() {
        runCatching { api.clearHistory() }.onFailure(AppLogger::logError)
        netHistoryLiveData.value = emptyList()
        historyRefresh.tryEmit(Unit)
    }

    fun deleteHistory(id: String) = viewModelScope.launchSafely {
        runCatching { api.deleteSession(id) }.onFailure(AppLogger::logError)
        historyRefresh.tryEmit(Unit)
    }

    // ---- bookshelf ----
    private var keyword = ""
    fun currentKeyword() = keyword
    fun updateKeyword(keyword: String) { this.keyword = keyword }
    private val bookshelf = MutableSharedFlow<Pair<String, BookshelfResp?>>()
    /** (folder id, its page; null when it failed) */
    fun stateFlow(): SharedFlow<Pair<String, BookshelfResp?>> = bookshelf

    fun loadBookshelf(pageIndex: Int, pageSize: Int = 20, parentId: String = "") = viewModelScope.launchSafely {
        val resp = runCatching { api.getBookshelf(pageIndex, pageSize, keyword, "", parentId) }
            .onFailure(AppLogger::logError).getOrNull()
        bookshelf.emit(parentId to resp?.takeIf { it.isSuc }?.data)
    }

    // ---- slider captcha ----
    fun getCaptcha(params: CaptchaGetParams): LiveData<CaptchaGetResult?> =
        liveData { emit(runCatching { api.getCaptcha(params) }.getOrNull()) }

    fun checkCaptcha(params: CaptchaCheckParams): LiveData<CaptchaCheckResult?> =
        liveData { emit(runCatching { api.checkCaptcha(params) }.getOrNull()) }

    fun verifyCaptcha(params: CaptchaVerifyParams): LiveData<LoginResponse?> =
        liveData { emit(runCatching { api.verifyCaptcha(params) }.getOrNull()) }
}
