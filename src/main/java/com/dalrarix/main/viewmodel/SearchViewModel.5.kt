package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.model.SearchId
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.ExecCodeResp
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateTableData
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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.AppLogger
import java.util.concurrent.CopyOnWriteArrayList

class SearchViewModel : BaseViewModel() {
    /**
     * 文章搜索key
     */
    private var lastSearchData: SearchData? = null

    private var previousSearchData: SearchData? = null

    /**
     * 搜图片
     */
    private var draftSearchData: SearchData? = null
    var referenceItems: List<ReferenceItem>? = null
    var isCitationOpen = false

    @Volatile
    private var searchSessionId = 0L

    private var activeRequest: StreamApi? = null

    private var activeSession: ReplayContext? = null
    private var stateHolder: SearchSessionSnapshot? = null
    private var searchView: SearchView? = null
    private var isOffline = false

    /**
     * 搜视频
     */
    private var imageSearchData: SearchData? = null

    /**
     * 文档搜索key
     */
    private var pageSearchData: SearchData? = null
    var searchData2: SearchData? = null
    var query = ""
    var answerModel = ""
    var searchType = ""
    var sessionId = ""
    private var currentAnswer = ""

    /**
     * 是否需要自动滑动到底部
     */
    var autoScroll = true
    private var owner: String = ""
    var lastSuggestion = ""
    var topicId = ""
    var errorMessage2 = ""
        private set
    var answerText2 = ""
        private set
    val queryLiveData = MutableLiveData<QueryData?>()
    val researchUseData = MutableLiveData<ResearchUseData?>()
    val answerBuffer = ArrayList<String>()
    val referenceLiveData = MutableLiveData<List<ReferenceItem>?>()
    val extraReferencesLiveData = MutableLiveData<List<ReferenceItem>?>()

    /**
     * 事件卡片
     */
    val eventLiveData = MutableLiveData<EventData?>()
    val peopleLiveData = MutableLiveData<PeopleData?>()
    val errorFlagLiveData = MutableLiveData<Boolean?>()
    private var pendingQuery = ""
    var fileName = ""
    val extraBoxes: MutableList<ExtraBox> = ArrayList()
    val answerLinkNumHighlights: MutableList<String> = ArrayList()
    val recommendedQuestions: MutableList<String> = ArrayList()
    val sourceList: MutableList<SourceData> = ArrayList()
    val slideList: MutableList<SlideData> = ArrayList()
    /**
     * replay = 1, so a collector that subscribes late still gets the latest table.
     */
    private val generateTableFlow = MutableSharedFlow<GenerateTableData>(replay = 1)

    private var firstPage = true

    private val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> = consoleFlow

    private var selectedIndex = -1

    /**
     * There is no replay or buffer, so a result emitted while nothing is collecting is dropped.
     */
    private val execCodeFlow = MutableSharedFlow<ExecCodeResp>()
    private val execCodeFlow2: SharedFlow<ExecCodeResp> = execCodeFlow

    private val imageGroupFlow: SharedFlow<List<ImageGroup>> = imageGroupsFlow

    /**
     * 普通搜索高级用户次数刷新
     */
    private val advanceUsageFlow2: SharedFlow<AdvanceUsage> = advanceUsageFlow

    /**
     * 用于全文搜索获取关键字
     */
    var category2 = ""
        private set
    var filterSub = ""
        private set
    private var errorMessage = MutableLiveData<String?>()
    val questionLiveData = MutableLiveData<String?>()
    val exportFileContent = MutableLiveData<FileContent>()
    var isImportingLiveData = MutableLiveData<Boolean>()

    /**
     * CopyOnWriteArrayList lets the list be iterated while other threads add or remove entries.
     */
    private val h5Requests = CopyOnWriteArrayList<BaseH5Req>()
    private val requestLock = Any()
    private val stateLock = Any()
    private val contentLiveData = MutableLiveData<String?>()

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

                // True when the id is not stored yet. A repeated id returns here, before the daily
                // counters change, so opening the same search again never counts twice.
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
                if (searchId.mode == "research" || searchId.mode == "strong-research") {
                    searchCount = 0
                    researchCount = 1
                } else {
                    searchCount = 1
                    researchCount = 0
                }
            } else {
                if (searchId.mode == "research" || searchId.mode == "strong-research") {
                    researchCount++
                } else {
                    if (searchType == "workflow") {
                        val quoteDisplayMode = QuoteUtils.getQuoteDisplayMode()
                        searchCount += quoteDisplayMode
                    } else {
                        val thinkMode: String = AppPreferences.getThinkMode()
                        if (thinkMode == "ds-r1") {
                            val upgradeConfig =
                                ViewModelLocator.getViewModel(AppViewModel::class.java).getUpgradeConfig()
                            val extraParam = upgradeConfig?.extraParam
                            // A ds-r1 search counts as several searches. With the default of 3,
                            // three ds-r1 searches in one day give 1 + 3 + 3 = 7.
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

            // Checked again so an id is never appended twice. New entries go to the end of the
            // list.
            if (!isExist3) {
                historyList3.add(history)

                val newJson: String = Gson().toJson(historyList3)
                MmkvStore.put(key, newJson)
            }

            // Read back from storage so the log shows what was actually saved.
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
        // The usage check and the share sync run at the same time. The share result is applied
        // even when the usage check fails. Usage is emitted only on success with non-null data.
        val result = async {
            val r1 = apiService.advanceUsageCheck()
            r1
        }
        val refresh = async {
            val r2 = UserServiceProvider.syncShareReword(needShare)
            r2
        }
        val result2 = result.await()
        setReferenceCount(refresh.await())
        val data = result2.data
        if (result2.isSuc() && data != null) {
            advanceUsageFlow.emit(data)
        }
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun getSearchText(): String {
        return pendingQuery
    }

    // 开启新一代请求：旧请求在锁外取消
    fun replaceRequest(search: SearchRequest? = null): ReplayContext? {
        // Each call opens a new request generation: the counter rises under requestLock, the old
        // request is detached, and activeSession is replaced. It becomes null when no search is
        // given. cancel() on the old request runs after the lock is released, so it never runs
        // while requestLock is held.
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
        // This bumps the generation, clears activeSession and cancels the running stream. The
        // cleanup runs before the null check, so a null entry still clears the previous result.
        replaceRequest()
        cancelGeneration()
        eventLiveData.setValue(null)
        peopleLiveData.q(null)
        referenceLiveData.q(null)
        extraBoxes.clear()
        answerLinkNumHighlights.clear()
        recommendedQuestions.clear()
        data ?: return
        sessionId = data.id
        searchView?.updateSessionId(sessionId)
        isCitationOpen = true
        searchType = data.engineType

        lastSuggestion = data.topicName ?: ""
        topicId = data.topicId ?: ""
        searchView?.updateTopicId(topicId)
        // An existing query is kept. The history question fills it only when it is empty.
        if (query.isEmpty()) {
            query = data.question
            questionLiveData.q(query)
        }
        owner = data.owner
        searchView?.updateTopicName(lastSuggestion)
        // When the entry has no search topic, the values from the previous entry stay and are
        // pushed to the view again below.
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
            getCoverInfoFlow().emit(
                data.coverInfo
            )
        }
        searchView?.updateEngineType(searchType)
        // Each engine type keeps its own copy of the data. Types not listed here store nothing.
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
                // pdf falls back to an empty domain, while scholar falls back to "all".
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
        // Null or empty results show the empty state. For podcast, cached referenceItems are
        // reused, and only when there are none are references fetched.
        if (data.results == null || data.results?.isEmpty() == true) {
            errorFlagLiveData.setValue(true)
            searchView?.getEmptyResultLiveData()?.q(true)
            if (searchType == "podcast") {
                if (referenceItems != null) {
                    extraReferencesLiveData.q(referenceItems)
                } else {
                    fetchPodcastReferences()
                }
            }
            searchView?.setEmptyResult(true)
        } else {
            // With more than one result, only the id is posted to errorMessage and no single
            // result is opened.
            if (data.results != null && data.results!!.size > 1) {
                errorMessage.n(data.id)
                return
            }
            openSearchResult(if (data.results == null) null else data.results!![0])
        }
    }

    fun getAdvanceUsageFlow(): SharedFlow<AdvanceUsage> {
        return advanceUsageFlow2
    }

    fun getQuestion(): String {
        return query
    }

    fun searchCalendar(year: Int, month: Int) {
        launchUI({ }) {
            val list = apiService.getCalendar(year, month)
            getDayInfoList().q(list)
        }
    }

    fun getTextData(): SearchData? {
        return lastSearchData
    }


}
