package com.dalrarix.main.viewmodel

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.common.viewmodel.GlobalViewModel
import com.dalrarix.framework.ext.normalizeText
import com.dalrarix.framework.ext.orElse
import com.dalrarix.framework.utils.AppViewModelStore
import com.dalrarix.framework.utils.HtmlUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.ExplainData
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkData
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import com.dalrarix.network.params.UpdateNodeRefData
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.AppLogger
import logging.AppLogger as AppLogger2

class SearchViewModel : BaseViewModel() {
    @JvmField var scholarSearchData: SearchParams.SearchData? = null
    @JvmField var refreshRequested = false
    @JvmField var favoriteState: Boolean? = null
    @JvmField var calendarData: CommonDataBean<CalendarData>? = null
    @JvmField var historyMode = false
    @JvmField var deepThinkData: DeepThinkData? = null
    @JvmField var titleGenerated = false
    @Volatile @JvmField var requestGeneration: Long = 0L
    @JvmField var reSearch = false
    @JvmField var currentRequest: StreamApi? = null
    @JvmField var currentSession: SearchSession? = null
    @Volatile @JvmField var taskGeneration: Long = 0L
    @JvmField var hcTitleRequest: StreamApi? = null
    @JvmField var gptTableHeaderNames: List<String>? = null
    @JvmField var pendingTitle: String? = null
    @JvmField var fromShare = false
    @JvmField var currentSessionSnapshot: SearchSessionSnapshot? = null
    @JvmField var searchRequest: SearchRequest? = null
    @JvmField var answering = false
    @JvmField var currentTabIndex = 0
    @JvmField var deepSearch = false
    @JvmField var imageSearch = false
    @JvmField var searchFinished = false
    @JvmField var exportFile: File? = null
    @JvmField var isExpanded = false
    @JvmField var defaultSearchData: SearchParams.SearchData? = null
    @JvmField var podcastSearchData: SearchParams.SearchData? = null
    @JvmField var pdfSearchData: SearchParams.SearchData? = null
    @JvmField var searchQuery = ""
    @JvmField var question = ""
    @JvmField var searchType = ""
    @JvmField var topicId = ""
    @JvmField var keyword = ""
    @JvmField var shouldSaveHistory = true
    @JvmField var ownerUid = ""
    @JvmField var pageSize = 50
    @JvmField val loadingLiveData = MutableLiveData<Boolean>()
    @JvmField val answerSummaries = ArrayList<String>()
    @JvmField val answerFinishedLiveData = MutableLiveData<Boolean>()
    @JvmField val referenceItems = MutableLiveData<List<SearchParams.ReferenceItem>>()
    @JvmField var searchId = ""
    @JvmField var shareKey = ""
    @JvmField val panLinksLiveData = MutableLiveData<List<SearchParams.PanLink>>()
    @JvmField val officialWebsite = MutableLiveData<SearchParams.OfficialWebsite>()
    @JvmField val panVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val dictVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val calendarVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val weatherVisibleLiveData = MutableLiveData<Boolean>()
    @JvmField val pdfFileLiveData = MutableLiveData<File>()
    @JvmField var lastAnswer = ""
    @JvmField val rawBuilder = StringBuilder()
    @JvmField val thinkBuilder = StringBuilder()
    @JvmField val keyValueFlow: SharedFlow<Pair<String, String>> = keyValueMutableFlow
    @JvmField val extraBoxes: MutableList<SearchParams.ExtraBox> = ArrayList()
    @JvmField val answerLinkNumHighlights: MutableList<String> = ArrayList()
    @JvmField val sourceList: MutableList<SourceData> = ArrayList()
    @JvmField val slideList: MutableList<SlideData> = ArrayList()
    @JvmField var firstPage = true
    @JvmField val consoleMessages: MutableList<ConsoleMessage> = ArrayList()
    /**
     * With replay 1, a new collector immediately gets the latest console list.
     */
    @JvmField val consoleFlow = MutableSharedFlow<List<ConsoleMessage>>(replay = 1)
    @JvmField val thinkNodeFlow = MutableSharedFlow<ThinKNodeData>()
    @JvmField val thinkNodeFlowReadOnly: SharedFlow<ThinKNodeData> = thinkNodeFlow
    @JvmField val objectFlow = MutableSharedFlow<Any>()
    @JvmField val objectFlowReadOnly: SharedFlow<Any> = objectFlow
    /**
     * With replay 1, a collector that subscribes after the first deep-think token has arrived
     * still receives it.
     */
    @JvmField val deepThinkFirstTokenMutableFlow = MutableSharedFlow<Any>(replay = 1)
    @JvmField val deepThinkFirstTokenFlow: SharedFlow<Any> = deepThinkFirstTokenMutableFlow
    @JvmField val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> = consoleFlow
    @JvmField var listenerKey = ""
    @JvmField var answerOverride = ""
    @JvmField val dayInfoList = MutableLiveData<List<SearchParams.DayInfo>>()
    @JvmField val sourceComparator: Comparator<SourceData> = Comparator { first, second -> compareSources(first, second) }
    @JvmField val imageGroupsFlow: SharedFlow<List<SearchParams.ImageGroup>> = imageGroupsMutableFlow
    @JvmField val countMutableFlow = MutableSharedFlow<Int>()
    @JvmField val countFlowReadOnly: SharedFlow<Int> = countMutableFlow
    @JvmField val titleFlow: SharedFlow<String> = titleMutableFlow
    @JvmField val positionMutableFlow = MutableSharedFlow<Int>()
    @JvmField val indexedMessageFlow = MutableSharedFlow<Pair<Int, String>>()
    @JvmField var canAutoScroll = true
    @JvmField var canShowRecommend = true
    @JvmField var recommendText = ""
    @JvmField var followUpText = ""
    @JvmField var followUpCategory = ""
    @JvmField var scopeValue = ""
    @JvmField var deviceValue = ""
    @JvmField var humanCheckValue = ""
    @JvmField var extraQuestion = ""
    @JvmField var referenceIndexList = ArrayList<SearchParams.ReferenceIndexInfo>()
    @JvmField var citationOpenLiveData = MutableLiveData<Boolean>()
    @JvmField var exportingLiveData = MutableLiveData<Boolean>()
    @JvmField var thinkNodes: MutableList<ThinKNodeData> = ArrayList()
    @JvmField val nodeRefUpdates: MutableList<UpdateNodeRefData> = ArrayList()
    @JvmField val h5Requests = CopyOnWriteArrayList<BaseH5Req>()
    @JvmField var htmlEditorLiveData = MutableLiveData<String>()
    @JvmField var lastSearchIdLiveData = MutableLiveData<String>()
    @JvmField val requestLock = Any()
    @JvmField val stateLock = Any()
    @JvmField val questionRecommendLiveData = MutableLiveData<String>()

    fun getAnswerFinishedLiveData(): MutableLiveData<Boolean> = answerFinishedLiveData

    fun getQuestion(): String = question

    // True only while the snapshot still matches the current generation and search state.
    fun isSnapshotCurrent(snapshot: SearchSessionSnapshot): Boolean {
        // Both the snapshot and the request are compared by identity, so an equal but newly built
        // request still counts as stale. The generation check fails as soon as onCleared bumps
        // taskGeneration.
        if (snapshot === currentSessionSnapshot && snapshot.generation == taskGeneration && searchId == snapshot.searchId
            && keyword == snapshot.keyword && searchRequest === snapshot.request
        ) {
            // A null request reads as "" for query and scope and as -1 for mode, so it matches a
            // snapshot captured with those same defaults.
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

    fun setCalendarData(bean: CommonDataBean<CalendarData>?) {
        calendarData = bean
    }

    fun getDayInfoList(): MutableLiveData<List<SearchParams.DayInfo>> = dayInfoList

    fun getKeyValueFlow(): SharedFlow<Pair<String, String>> = keyValueFlow

    fun getHumanCheckValue(): String = humanCheckValue

    fun isReSearch(): Boolean = reSearch

    fun setShouldSaveHistory(value: Boolean) {
        shouldSaveHistory = value
    }

    // Invalidates pending work and releases resources held by this view model.
    public override fun onCleared() {
        // renewSession runs before the generation bump so both invalidations happen before
        // resources are released.
        renewSession()
        synchronized(stateLock) {
            // Raising taskGeneration makes every earlier snapshot fail isSnapshotCurrent, so late
            // callbacks holding one are ignored.
            taskGeneration += 1L
            hcTitleRequest?.cancel()
            hcTitleRequest = null
            currentSessionSnapshot = null
            gptTableHeaderNames = null
            pendingTitle = null
        }
        // A listener is removed only when a key was set. An empty key means nothing was
        // registered.
        if (listenerKey.length > 0) {
            AppViewModelStore.get(GlobalViewModel::class.java).removeListener(listenerKey)
        }
        getTranslateCache().clear()
        super.onCleared()
    }

    val answerOverride2: String get() = answerOverride

    fun getExportingLiveData(): MutableLiveData<Boolean> = exportingLiveData

    fun getExtraQuestion(): String = extraQuestion

    fun isFromShare(): Boolean = fromShare

    fun setUseCachedTitle(w11: Boolean) {
        isExpanded = w11
    }

    fun getConsoleFlow(): SharedFlow<List<ConsoleMessage>> = consoleFlowReadOnly

    fun getCitationOpenLiveData(): MutableLiveData<Boolean> = citationOpenLiveData

    fun getLastAnswer(): String = lastAnswer

    fun isHistory(): Boolean = historyMode

    fun setFinalTitle(x11: String) {
        answerOverride = x11
    }

    fun buildTitle(): String {
        // The override is used only when isExpanded is set and the override is non-empty.
        // Otherwise the title is rebuilt from the summaries.
        return if (isExpanded && answerOverride.isNotEmpty()) {
            answerOverride
        } else {
            // Unescaping runs first so escaped tags become real tags the regex can match. For
            // example, "a <i>x [AI生成]</i> b" becomes "a  b" once the tagged element is removed and
            // the rest is reduced to plain text.
            HtmlUtils.toPlainText(
                unescapeHtml(answerSummaries.joinToString(" ").normalizeText())
                    .replace(Regex("<[^>]*>[^<]*\\[AI生成\\][^<]*</[^>]*>"), "")
            )
        }
    }

    val officialWebsiteFlow: MutableLiveData<SearchParams.OfficialWebsite> get() = this.officialWebsite

    fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData

    fun isSearchFinished(): Boolean = searchFinished

    fun setRefreshRequested(value: Boolean) {
        refreshRequested = value
    }

    fun assembleSlideData() {
        slideList.clear()
        var sourceIndex = 0
        // Each "reference" entry takes the next source in order. The index still advances when
        // that source is missing, so later entries stay aligned. "explain" entries are matched by
        // id, and other types are skipped.
        for (jsInfo in referenceIndexList) {
            when (jsInfo.type) {
                "reference" -> {
                    sourceList.getOrNull(sourceIndex)?.let { slideList.add(it) }
                    sourceIndex++
                }
                "explain" -> {
                    extraBoxes.find { it.id == jsInfo.id }?.let { box ->
                        slideList.add(ExplainData(box.id, box.session?.id ?: "", box.createTime))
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
        // Unknown cloud types give null instead of looking up resource id 0.
        return if (id == 0) null else ResourceUtils2.getDrawable(id)
    }

    fun getReferenceItems(): MutableLiveData<List<SearchParams.ReferenceItem>> = referenceItems

    fun isOwnSearch(): Boolean {
        // An empty owner or "guest" counts as the user's own search. Otherwise the owner must
        // equal the logged-in uid, so null user info means not own.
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
        // Without references the method returns before clearing, so the previous sourceList is
        // kept.
        val referenceList = referenceItems.value ?: return
        val refNumRegex = Pattern.compile("\\[\\[(\\d+)]]")
        // This matches a run of adjacent citations such as "[[3]][[1]][[3]]", and each run is
        // handled as one group.
        val refListRegex = Regex(refNumRegex.pattern() + "(" + refNumRegex.pattern() + ")*")
        val resultData = ArrayList<SourceData>()
        sourceList.clear()
        var anchorIndex = 0
        refListRegex.findAll(rawBuilder.toString()).forEach { mr ->
            resultData.clear()
            refNumRegex.matcher(mr.groupValues[0]).run {
                while (find()) {
                    // anchorIndex counts every citation in the whole text, including invalid ones,
                    // so it stays aligned with answerLinkNumHighlights. In the example above, the
                    // highlight indices are 0, 1 and 2.
                    val highlightIndex = anchorIndex++
                    val position = group(1)?.toIntOrNull()
                    if (position != null) {
                        // Citation numbers are 1-based. [[0]] and numbers past the list size add
                        // nothing.
                        referenceList.getOrNull(position - 1)?.let { item ->
                            resultData.add(SourceData(item, answerLinkNumHighlights.getOrNull(highlightIndex).orElse { item.snippet ?: "" }))
                        }
                    }
                }
            }
            // Duplicates are removed only within one group, after sorting, so which copy survives
            // depends on the comparator. The same reference can still appear again from a later
            // group.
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
        analysisList.forEach { analysisItem ->
            var evidenceId = analysisItem.evidenceId
            // evidenceId is 1-based. Ids that are zero, negative or beyond the list leave the item
            // unchanged. Items are updated in place, and the same list is returned.
            if (evidenceId > 0 && evidenceId <= referenceList.size) {
                evidenceId-- // Convert to 0-based index
                analysisItem.setItem(referenceList[evidenceId])
            }
        }
        return analysisList
    }

    fun getDeepThinkFirstTokenFlow(): SharedFlow<Any> = deepThinkFirstTokenFlow

    val panLinksFlow: MutableLiveData<List<SearchParams.PanLink>> get() = this.panLinksLiveData

    fun fetchShareKey(searchId: String) {
        launchUI({ }) {
            val response = getRepository().getShareKey(searchId)
            val data = response.data as String?
            setPendingScope(data ?: "")
        }
    }

    fun isDeepSearch(): Boolean = deepSearch

    fun setFavoriteState(value: Boolean?) {
        favoriteState = value
    }

    fun clearCachedSearchData() {
        // An empty searchType refers to the default search data. Unrecognised types clear nothing.
        when (searchType) {
            "scholar" -> scholarSearchData = null
            "pdf" -> pdfSearchData = null
            "" -> defaultSearchData = null
            "podcast" -> podcastSearchData = null
        }
    }

    fun getObjectFlow(): SharedFlow<Any> = objectFlowReadOnly

    fun getFollowUpText(): String = followUpText

    fun getShareKey(): String = shareKey

    fun isImageSearch(): Boolean = imageSearch

    fun setReSearch(value: Boolean) {
        reSearch = value
    }

    fun clearDeepThinkData(session: SearchSession?): Boolean {
        // A stale session returns false without clearing anything. A null session always clears.
        if (session != null && !isSessionCurrent(session)) {
            return false
        }
        AppLogger2.info("postm clearDeepThinkData")
        firstPage = true
        deepThinkData = null
        consoleMessages.clear()
        thinkNodes.clear()
        nodeRefUpdates.clear()
        h5Requests.clear()
        // The session is checked again after clearing, because it may have been replaced while the
        // state was being reset.
        return session == null || isSessionCurrent(session)
    }

    fun getIndexedMessageFlow(): MutableSharedFlow<Pair<Int, String>> = indexedMessageFlow

    fun getFollowUpCategory(): String = followUpCategory

    fun getMaxResults(): Int {
        return pageSize
    }

    fun isSingleImageAnswer(answer: String): Boolean {
        val matches = Regex("""!\[.*?\]\((.*?)\)""").findAll(answer).toList()
        // This is true only when the trimmed answer is exactly one markdown image. "![a](u)" is
        // true, but "see ![a](u)" and two images are false.
        return matches.size == 1 && matches[0].value == answer.trim()
    }

    fun setSearchType(g3: String) {
        searchType = g3
    }

    fun clearCurrentRequest(session: SearchSession) {
        synchronized(requestLock) {
            // currentRequest is cleared only if this session still owns it, so a late finish of an
            // older stream never drops a newer request.
            if (isSessionCurrent(session, session.streamRequest)) {
                currentRequest = null
            }
        }
    }

    fun getDictDataFlow(): SharedFlow<CommonDataBean<DictData>> = dictDataFlow

    fun getScopeValue(): String = scopeValue

    fun isFirstPage(): Boolean = firstPage
}
