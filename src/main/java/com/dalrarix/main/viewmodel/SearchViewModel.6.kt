package com.dalrarix.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.SearchRepository
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.main.utils.SearchAiVideoAdState
import com.dalrarix.network.base.StreamCall
import com.dalrarix.network.base.StreamEvent
import com.dalrarix.network.event.EventTrack
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateTableData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import com.dalrarix.network.params.TopicResp
import com.dalrarix.network.params.UpdateNodeRefData
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {

    private var searchData: SearchParams.SearchData? = null

    private var previousSearchData: SearchParams.SearchData? = null

    private var isExpanded: Boolean = false

    private var pendingSearchData: SearchParams.SearchData? = null

    private var calendarData: CommonDataBean<CalendarData>? = null

    private var blockDataInfo: SearchParams.BlockDataInfo? = null

    private var isFromHistory: Boolean = false

    /**
     * Volatile so that checks made without searchLock see the latest request id.
     */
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

    private var isOffline: Boolean = false

    private var isVoiceInput: Boolean = false

    private var query: String = ""
    private var searchMode: String = "detail"
    private var lastQuery: String = ""
    private var sessionId: String = ""
    private var searchText: String = ""

    val repository: SearchRepository by lazy { SearchRepository() }

    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    private val maintenanceLiveData: MutableLiveData<String> = MutableLiveData()

    private val blocksLiveData: MutableLiveData<List<String>> = MutableLiveData()

    private val answerTextData = MutableLiveData<String>()

    private val answerChunks = CopyOnWriteArrayList<String>()

    private val citationList = ArrayList<String>()

    private val videoSiteList = ArrayList<String>()

    private val relatedQuestionList = ArrayList<String>()

    private val answerDone2 = MutableLiveData<Boolean>()

    private val isExpandedLiveData = MutableLiveData<Boolean>()

    private val extraReferencesLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()

    private val answerLiveData = MutableLiveData<String>()

    private var currentAnswer: String = ""

    private val eventLiveData = MutableLiveData<SearchParams.EventData>()

    private val peopleLiveData = MutableLiveData<SearchParams.PeopleData>()

    private val contentReadyState = MutableLiveData<Boolean>()

    val generateTableData: SharedFlow<GenerateTableData> = _generateTableData

    private val _messageFlow = MutableSharedFlow<String>(1)

    val messageFlow: SharedFlow<String> = _messageFlow

    private val _streamFinishedFlow = MutableSharedFlow<Boolean>(1)

    val streamFinishedFlow: SharedFlow<Boolean> = _streamFinishedFlow

    private val _streamEventFlow = MutableSharedFlow<StreamEvent>(1)

    val streamEventFlow: SharedFlow<StreamEvent> = _streamEventFlow

    private val streamState = MutableStateFlow(StreamState.IDLE)

    val consoleMessages: SharedFlow<List<ConsoleMessage>> = _consoleMessages

    private var holidayLiveData = MutableLiveData<List<SearchParams.HolidayInfo>>()

    private var answerIndex: Int = -1

    private val _imageGroupsFlow = MutableSharedFlow<List<SearchParams.ImageGroup>>()

    val imageGroupsFlow: SharedFlow<List<SearchParams.ImageGroup>> = _imageGroupsFlow

    private val _referencesFlow = MutableSharedFlow<List<SearchParams.ReferenceItem>>()

    val referencesFlow: SharedFlow<List<SearchParams.ReferenceItem>> = _referencesFlow

    private val _referenceItemFlow = MutableSharedFlow<SearchParams.ReferenceItem>(1)

    val referenceItemFlow: SharedFlow<SearchParams.ReferenceItem> = _referenceItemFlow

    private val _advanceUsageFlow = MutableSharedFlow<SearchParams.AdvanceUsage>()

    val advanceUsageFlow: SharedFlow<SearchParams.AdvanceUsage> = _advanceUsageFlow

    private val _loadFinishedFlow = MutableSharedFlow<Boolean>()

    val countFlowReadOnly: SharedFlow<Int> = countFlow

    private var answerModel: String = ""
    private var filterType: String = "all"
    private var followUpText: String = ""

    private var showMoreLiveData = MutableLiveData<Boolean>()

    private val topicFileLiveData = MutableLiveData<Pair<TopicResp, FileContent>>()

    private var thinkingLiveData = MutableLiveData<Boolean>()

    private var thinkExpandedLiveData = MutableLiveData<Boolean>()

    private var thinkNodes: List<ThinKNodeData> = ArrayList()

    private val updateNodeRefs: List<UpdateNodeRefData> = ArrayList()

    private val _deepThinkUsageFlow = MutableSharedFlow<DeepThinkAnswerUsage>()

    private val _h5ReqFlow = MutableSharedFlow<List<BaseH5Req>>()

    private var statusLiveData = MutableLiveData<String>()

    private val searchLock = Any()

    private val followLock = Any()

    private val tipLiveData = MutableLiveData<String>()

    private var mistakeTopicId: String = ""

    fun getImageSearchInfo(): ImageSearchInfo? {
        return this.imageSearchInfo
    }

    fun getFollowUpText(): String {
        return this.followUpText
    }

    fun isOffline(): Boolean {
        return this.isOffline
    }

    fun searchEvent(params: SearchParams.SearchExtraParams?): LiveData<SearchParams.EventData> {
        launchUI(block = { _: Int, _: String ->
            getEvents().q(null)
        }, block2 = {
            eventLiveData.setValue(repository.searchEvent(params))
        })
        return eventLiveData
    }

    fun getFilterType(): String {
        return this.filterType
    }

    fun isExpanded(): Boolean {
        return this.isExpanded
    }

    fun searchFestival(year: Int) {
        // Failures are ignored and the holiday list is left as it was.
        launchUI(block = { _: Int, _: String ->

        }, block2 = {
            val list = repository.searchFestival(year)
            getHolidayList().q(list)
        })
    }

    fun stopSearch() {
        cancelSearch()
    }

    fun getRelatedQuestionList(): ArrayList<String> {
        return this.relatedQuestionList
    }

    fun getCurrentAnswer(): String {
        return this.currentAnswer
    }

    // The follow task may only start when the given search is still valid and no follow task is running
    fun canStartFollow(id: Long, task: SearchTask?): Boolean {
        var result = false
        // A null task skips the search check, and only the follow id and the running task are
        // compared.
        if (task != null && !isSearchValid(task)) {
            return false
        }
        // The id and followTask are read together under followLock, so a follow task started on
        // another thread makes this return false.
        synchronized(followLock) {
            if (id == followTaskId && followTask == null) {
                result = true
            }
        }
        return result
    }

    fun searchAnswer(params: SearchParams.SearchExtraParams?): LiveData<String> {
        // On failure the returned LiveData receives null, so observers must handle a null answer.
        launchUI(block = { _: Int, _: String ->
            getAnswerText2().q(null)
        }, block2 = {
            answerLiveData.q(repository.searchAnswer(params))
        })
        return answerLiveData
    }

    fun trackEvent(name: String, extra: Map<String, Any>) {
        val map = hashMapOf<String, Any?>(
            "imgId" to imageSearchInfo?.imgId,
            "imgCategory" to imageSearchInfo?.imgCategory,
            "sessionId" to sessionId
        )
        // extra is added last, so its entries replace imgId, imgCategory or sessionId under the
        // same key. The image fields are null when there is no image search.
        map.putAll(extra)
        EventTrack.onEvent(name, map)
    }

    fun getVideoSiteList(): ArrayList<String> {
        return this.videoSiteList
    }

    fun getAnswerText2(): MutableLiveData<String> {
        return this.answerLiveData
    }

    fun getSearchData(): SearchParams.SearchData? {
        return this.searchData
    }

    fun isActiveSearchSync(task: SearchTask, call: StreamCall?): Boolean {
        return synchronized(searchLock) {
            isActiveSearch(task, call)
        }
    }

    fun searchPeople(params: SearchParams.SearchExtraParams?): LiveData<SearchParams.PeopleData> {
        launchUI(block = { _: Int, _: String ->
            getPeopleLiveData().q(null)
        }, block2 = {
            peopleLiveData.q(repository.searchPeople(params))
        })
        return peopleLiveData
    }

    fun getCitationList(): ArrayList<String> {
        return this.citationList
    }

    fun getMistakeTopicId(): String {
        return this.mistakeTopicId
    }

    fun getMaintenanceLiveData(): MutableLiveData<String> {
        return this.maintenanceLiveData
    }

    fun searchPostcard(): LiveData<List<SearchParams.ReferenceItem>> {
        // Failures are ignored; the references are only posted when the request succeeds.
        launchUI(block = { _: Int, _: String ->

        }, block2 = {
            val data = repository.searchPostcard()
            getRelatedReferences().q(data.data)
            updatePostcardReferences(data.data)
        })
        return extraReferencesLiveData
    }

    suspend fun translateSync(item: SearchParams.ReferenceItem): TranslateCache? {
        val cache = getTranslateCache(item)
        // A cached translation is not requested again; only the shown language is switched.
        if (cache.hasTranslated) {
            cache.toggleLanguage()
            return cache
        }
        val response = ApiClient.getApi().translate(SearchParams.TranslateParams(cache.content))
        val data = response.data
        if (response.isSuc() && data != null) {
            // The title and the abstract come back separated by a blank line
            if (data.contains("\n\n")) {
                // With limit = 2 only the first blank line separates title from abstract; any
                // later blank lines stay in the abstract.
                val parts = data.split("\n\n", limit = 2)
                cache.titleDst = parts[0]
                cache.abstractDst = parts[1]
            } else {
                cache.titleDst = data
            }
            cache.isEn = cache.titleDst.length == 0
            return cache
        }
        // A failed response or empty data returns null and leaves the cache without a translation,
        // so the next call asks the API again.
        return null
    }

    fun getAnswerDone2(): MutableLiveData<Boolean> {
        return this.answerDone2
    }

    fun getTipLiveData(): MutableLiveData<String> {
        return this.tipLiveData
    }

    fun getSessionId(): String {
        return this.sessionId
    }

    /**
     * Reads the search fields without locking; isActiveSearchSync wraps this check in searchLock.
     */
    fun isActiveSearch(task: SearchTask, call: StreamCall?): Boolean {
        if (currentSearchTask == task && task.id == searchRequestId) {
            // A null call skips the stream check, so a task can be checked before its call exists.
            if (call != null && searchStreamCall != call) {
                return false
            }
            return isCurrentKey(task.key)
        }
        return false
    }

    fun searchStream(
        searchStreamParams: SearchParams.SearchStreamParams,
        isFollowUp: Boolean?,
        isRegenerate: Boolean?
    ) {
        // The key is built from the current searchText and image; without an image the URL and
        // name are empty and the index is -1.
        val key = SearchTaskKey(
            searchText,
            imageSearchInfo,
            imageSearchInfo?.imageUrl ?: "",
            imageSearchInfo?.imageName ?: "",
            imageSearchInfo?.imageIndex ?: -1,
            true
        )
        // checkNotNull throws IllegalStateException when no task is returned, so the stream is
        // never started without a task.
        val task = checkNotNull(startSearchTask(key))
        nextSearchId()
        // The video ad state and answerIndex are reset before the stream starts, so counts from
        // the previous answer do not carry over.
        SearchAiVideoAdState.setShowing(false)
        answerIndex = -1
        SearchAiVideoAdState.setCount(0)
        // The stream runs in viewModelScope and is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            repository.searchStream(task, searchStreamParams, isRegenerate, isFollowUp)
        }
    }

    fun formatLatex(text: String): String {
        // Fenced code blocks are left untouched by the rewriting below
        val codeRanges = Regex("```.*?```", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.range }
        // Each \begin{env}...\end{env} block whose \end names the same environment is put on its
        // own lines between $$ fences. Example: \begin{align}x\end{align} becomes $$, the block,
        // then $$ on three lines.
        val withEnvironments = Regex("(?s)\\\\begin\\{([a-zA-Z*]+)\\}(.+?)\\\\end\\{\\1\\}").replace(text) { match ->
            if (codeRanges.any { match.range.first in it }) {
                match.value
            } else {
                "\$\$\n${match.value}\n\$\$"
            }
        }
        // The $...$ branch only consumes existing inline math, which is returned unchanged, so a
        // \( inside it is not rewritten. Only \(...\) on one line is converted. Example: \(x^2\)
        // becomes $x^2$.
        val withInline = Regex("(\\\$[^\\n\$]*?\\\$|\\\\\\([^\\n]*?\\\\\\))").replace(withEnvironments) { match ->
            if (codeRanges.any { match.range.first in it } || !match.value.startsWith("\\(")) {
                match.value
            } else {
                "\$" + match.value.substring(2, match.value.length - 2) + "\$"
            }
        }
        // Existing $$...$$ spans, including those added for environments above, are matched first
        // and kept, so a \[ inside them is left alone. Example: \[a+b\] becomes $$a+b$$, across
        // newlines as well.
        return Regex("(?s)(\\\$\\\$.*?\\\$\\\$|\\\\\\[.*?\\\\])").replace(withInline) { match ->
            if (codeRanges.any { match.range.first in it } || !match.value.startsWith("\\[")) {
                match.value
            } else {
                "\$\$" + match.value.substring(2, match.value.length - 2) + "\$\$"
            }
        }
    }

    fun getAnswerChunks(): CopyOnWriteArrayList<String> {
        return this.answerChunks
    }

    fun getContentReadyState(): MutableLiveData<Boolean> {
        return this.contentReadyState
    }

    fun searchById(searchIDParams: SearchParams.SearchIDParams, isRegenerate: Boolean?) {
        val question = searchIDParams.question
        val userId = AppPreferences.getUserId()
        val scope = getSearchScopeOrDefault()
        val imgCategory = searchIDParams.imgCategory
        val imgId = searchIDParams.imgId
        // A search by id always runs in "detail" mode and is never a follow-up.
        searchStream(
            SearchParams.SearchStreamParams("", question, "", "detail", userId, scope, "", imgId, imgCategory),
            false,
            isRegenerate
        )
    }

    fun getBlocksLiveData(): MutableLiveData<List<String>> {
        return this.blocksLiveData
    }

    fun getSearchMode(): String {
        return this.searchMode
    }

    fun isActiveFollowCallSync(task: FollowTask, call: StreamCall?): Boolean {
        return synchronized(followLock) {
            isActiveFollowCall(task, call)
        }
    }

    fun sessionStop() {
        launchUI(block = { _: Int, _: String ->

        }, block2 = {
            repository.sessionStop(getSessionId())
        })
    }

    fun getBlockDataInfo(): SearchParams.BlockDataInfo? {
        return this.blockDataInfo
    }

    fun getStatusLiveData(): MutableLiveData<String> {
        return this.statusLiveData
    }

    fun searchByIdWithPpt(searchIDParams: SearchParams.SearchIDParams) {
        val question = searchIDParams.question
        val userId = AppPreferences.getUserId()
        val scope = getSearchScopeOrDefault()
        val imgCategory = searchIDParams.imgCategory
        val imgId = searchIDParams.imgId
        val pptId = searchIDParams.pptId
        val params = SearchParams.SearchStreamParams(
            "", question, "", "detail", userId, scope, "", imgId, imgCategory, pptId
        )
        // A PPT search is never a follow-up and never a regeneration.
        searchStream(params, false, false)
    }

    /**
     * Unlike isActiveSearch, a null call matches only while followStreamCall is also null.
     */
    fun isActiveFollowCall(task: FollowTask, call: StreamCall?): Boolean {
        return isCurrentFollowTask(task) && followStreamCall == call
    }

    fun setFromHistory(isFromHistory: Boolean) {
        this.isFromHistory = isFromHistory
    }

    fun getCalendarData(): CommonDataBean<CalendarData>? {
        return this.calendarData
    }

    fun getLoadingMoreLiveData(): MutableLiveData<Boolean> {
        return this.loadingMoreLiveData
    }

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

    fun getCalendarFlow(): MutableSharedFlow<CommonDataBean<CalendarData>> {
        return this._calendarFlow
    }
}
