/*
 * Holds one search result page's state as properties with private setters, changed only through
 * the set and update methods. The update variants take nullable input and store "" for null. The
 * screen observes the LiveData fields and the abort flow, and some setters post to LiveData so
 * that observers hear of the change. `getSearchIds` and `getAnswers` return the backing lists
 * themselves, so callers edit the page's state in place.
 */
package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.MutableSharedFlow

/** The search page a SearchViewModel reports to, under the name the replay snapshots use. */
typealias SearchView = SearchPageViewModel

/**
 * The state of one search result page, shared by the answers (SearchViewModel.searchView) shown
 * on it: the search and session it shows, its question and answers, references, research steps and
 * the page flags its screen observes.
 */
class SearchPageViewModel : BaseViewModel() {
    /**
     * Read from outside, but written only through the setter methods further down.
     */
    var searchId = ""
        private set
    var resultId = ""
        private set
    var sessionId = ""
        private set
    var groupId = ""
        private set
    var topicId = ""
        private set
    var topicName = ""
        private set
    var searchTopicId = ""
        private set
    var searchTopicName = ""
        private set
    var mode = ""
        private set
    var searchMode = ""
        private set
    var searchType = ""
        private set
    var engineType = ""
        private set
    var label = ""
        private set
    var query = ""
        private set
    /**
     * Stays null until the first `updateQuery` call, and is never changed after that.
     */
    private var initialQuery: String? = null
    var currentAnswer = ""
        private set
    var referenceJson = ""
        private set
    var isHistoryMode = false
        private set
    var answerStarted = false
        private set
    var answerDone = false
        private set
    var answerFinished = false
        private set
    var isErrorState = false
        private set
    var isLoginRequired = false
        private set
    var isEmptyResult = false
        private set

    /**
     * No getter copies these lists: whatever a caller adds or removes changes the page's own
     * state.
     */
    private val searchIds = mutableListOf<String>()
    private val answers = mutableListOf<String>()
    /**
     * `postValue` fills these from any thread. Observers get the value later on the main thread,
     * and when two posts come before delivery, only the last one arrives.
     */
    val imageTitles = MutableLiveData<List<String?>>()
    val templateTitles = MutableLiveData<List<String>>()
    val researchSteps = MutableLiveData<List<SearchParams.StrongResearchStep>>()
    private val historyLoaded = MutableLiveData<Boolean>()
    private val contentReady = MutableLiveData<Boolean>()
    private val noResult = MutableLiveData<Boolean>()
    private val emptyResult = MutableLiveData<Boolean>()
    private val questionLiveData = MutableLiveData<String?>()
    private val referenceLiveData = MutableLiveData<List<SearchParams.ReferenceItem>?>()
    /**
     * With no replay or buffer, a value emitted while nothing collects is lost. While there are
     * collectors, `emit` suspends until each one has taken the value.
     */
    private val abortFlow = MutableSharedFlow<Boolean>()

    fun getSearchIds(): MutableList<String> = searchIds
    fun getAnswers(): MutableList<String> = answers
    fun getHistoryLoaded(): MutableLiveData<Boolean> = historyLoaded
    fun getContentReady(): MutableLiveData<Boolean> = contentReady
    fun getNoResultLiveData(): MutableLiveData<Boolean> = noResult
    fun getEmptyResultLiveData(): MutableLiveData<Boolean> = emptyResult
    fun getQuestionLiveData(): MutableLiveData<String?> = questionLiveData
    fun getReferenceLiveData(): MutableLiveData<List<SearchParams.ReferenceItem>?> = referenceLiveData
    /** Emits true when the page's search is to be abandoned. */
    fun getAbortFlow(): MutableSharedFlow<Boolean> = abortFlow

    fun setSearchId(id: String) { searchId = id }
    fun setResultId(id: String) { resultId = id }
    fun setSessionId(id: String) { sessionId = id }
    /**
     * A null id is stored as "", so `sessionId` is never null.
     */
    fun updateSessionId(id: String?) = setSessionId(id.orEmpty())
    fun setGroupId(id: String) { groupId = id }
    fun updateTopicId(id: String?) { topicId = id.orEmpty() }
    fun updateTopicName(name: String?) { topicName = name.orEmpty() }
    fun updateSearchTopicId(id: String?) { searchTopicId = id.orEmpty() }
    fun updateSearchTopicName(name: String?) { searchTopicName = name.orEmpty() }
    fun setMode(mode: String) { this.mode = mode }
    fun updateMode(mode: String?) = setMode(mode.orEmpty())
    fun setSearchMode(mode: String) { searchMode = mode }
    fun setSearchType(type: String) { searchType = type }
    fun updateEngineType(type: String?) { engineType = type.orEmpty() }
    fun setLabel(label: String) { this.label = label }
    /** The first query the page was opened with, null before any. */
    fun getInitialQuery(): String? = initialQuery

    /** The query shown on the page; the first one set is kept as the initial query. */
    fun updateQuery(query: String) {
        this.query = query
        // For example, `updateQuery("a")` then `updateQuery("b")` leaves `query` as "b" and
        // `initialQuery` as "a". If the first call passes "", then "" is kept, because only null
        // counts as unset.
        if (initialQuery == null) initialQuery = query
    }
    fun setCurrentAnswer(answer: String) { currentAnswer = answer }
    fun setReferenceJson(json: String) { referenceJson = json }
    fun setImageTitles(titles: List<String?>) = imageTitles.postValue(titles)
    fun setTemplateTitles(titles: List<String>) = templateTitles.postValue(titles)
    /**
     * The steps are copied before posting, so later changes to the caller's list do not reach
     * observers.
     */
    fun setResearchSteps(steps: List<SearchParams.StrongResearchStep>) = researchSteps.postValue(steps.toList())
    fun setHistoryMode(history: Boolean) { isHistoryMode = history }
    fun setAnswerStarted(started: Boolean) { answerStarted = started }
    fun setAnswerDone(done: Boolean) { answerDone = done }
    /** Whether the answer's thinking panel is shown open. */
    var thinkExpanded = true
    fun isExpanded(): Boolean = thinkExpanded
    fun setAnswerFinished(finished: Boolean) { answerFinished = finished }
    fun setErrorState(error: Boolean) { isErrorState = error }
    fun setLoginRequired(required: Boolean) { isLoginRequired = required }
    /**
     * The field changes at once, but the LiveData delivers its value later. A reader of
     * `isEmptyResult` can therefore see the new value before observers are called.
     */
    fun setEmptyResult(empty: Boolean) {
        isEmptyResult = empty
        emptyResult.postValue(empty)
    }
}
