package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.utils.AdDecision
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SearchAiVideoAdResolver
import com.dalrarix.main.utils.SiblingSwitchCoordinator
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.VideoAdCandidate
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.bean.TopicChatGenerationGate
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.RealtimeReq
import com.dalrarix.network.params.RealtimeType
import com.dalrarix.network.params.SearchParams
import coroutine.launchMain
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex

/**
 * 搜索聊天ViewModel
 */
class SearchChatViewModel : BaseViewModel() {
    
    private var chatSession: SearchDetailData? = null
    var currentTopicId: String? = null
    var messages: List<SearchMessage>? = null
    @Volatile
    var streaming = false
    var paused = false
    var activeRequest: StreamApi? = null
    @Volatile
    private var currentRequestId = 0L
    private val generationGate = TopicChatGenerationGate()
    private val requestTracker = SiblingSwitchCoordinator()
    private val lock = Any()
    private val mutex = Mutex()
    private var pendingChat = Search.Chat()
    private var scholarFilter = AppPreferences.instance.language
    var autoScroll = true
    private val messagesFlow = MutableStateFlow<List<SearchMessage>>(emptyList())
    private val stringEvents = MutableSharedFlow<String>()
    private val messagePairEvents = MutableSharedFlow<Pair<SearchMessage, String>>()
    private var eventMap = mutableMapOf<String, MutableList<SearchParams.EventItem>>()
    private val errorEvents = MutableSharedFlow<GenerateError>()
    val errorFlow: SharedFlow<GenerateError> = errorEvents
    private val loadingEvents = MutableSharedFlow<Boolean>()
    private val indexedMessageEvents = MutableSharedFlow<Pair<SearchMessage, Int>>()

    fun prepareMessage(
        msg: SearchMessage,
        isCache: Boolean
    ): SearchMessage {

        logRenderTrace(msg, "prepare-before isCache=$isCache")

        // Every status other than WIP counts as ended, including ERROR and ABORTED.
        msg.isAnswerEnd = msg.status != MessageStatus.WIP.status
        msg.isStoped = msg.status == MessageStatus.ABORTED.status
        // This is set to true even when the status is still WIP.
        msg.content?.extra?.finished = true
        if (msg.status != MessageStatus.WIP.status) {
            //全部完成时步骤折叠
            msg.stepExpand = false
        }

        // For think-research, citations become the step links followed by the existing citations,
        // with no de-duplication. For example, 2 step links plus 3 citations gives 5 items, with
        // the links first.
        if (msg.mode == "think-research" && msg.content?.extra != null) {
            val checkSources2 = mutableListOf<SearchParams.ReferenceItem>()

            msg.content?.extra?.thinkSearchStepMetas?.let { metaList ->
                val getQuestions = metaList.flatMap { it.questions }
                val getLinks = getQuestions.flatMap { it.links }
                checkSources2.addAll(getLinks)
            }
            msg.citation?.let { checkSources2.addAll(it) }
            msg.citation = checkSources2
        }

        msg.assembleSourceData()
        msg.parseResponse(true)
        logRenderTrace(msg, "prepare-after isCache=$isCache")
        // Cached messages skip both the realtime lookup and sourceList serialization.
        if (!isCache) {
            queryRealtime(msg)
            msg.citation?.let {
                if (it.isNotEmpty()) {
                    // An empty citation list leaves any earlier sourceList value in place.
                    msg.sourceList = Gson().toJson(msg.citation)
                }
            }
        }
        return msg
    }

    private suspend fun applyCalendarData(data: CalendarData) {
        coroutineScope { CalendarQueryCoroutine(data) }
    }

    fun addMessage(message: SearchMessage) {
        // A new list is assigned rather than mutating in place, so the StateFlow sees a different
        // value and emits.
        messagesFlow.value = messagesFlow.value + message
    }

    private fun queryRealtime(
        message: SearchMessage,
        requestGeneration: Long = 0L,
        conversationId: String? = null
    ) = viewModelScope.launchMain {
        if (!isRequestCurrent(requestGeneration) || conversationId != getCurrentChat().conversationId) return@launchMain
        val resp = ApiClient.apiService.getRealtimeInfo(
            RealtimeReq(QuoteUtils.getQuestionText(message.title), message.id)
        )
        // The await above can outlast a reset or a newer generation, so all three checks run again
        // before the response is used.
        if (!isActive || !isRequestCurrent(requestGeneration) || conversationId != getCurrentChat().conversationId) return@launchMain
        val realtimeData = resp.data
        if (resp.isSuc() && realtimeData != null) {
            val messageValue = messagesFlow.value.firstOrNull { item ->
                SearchMessageMergeHelper.isSameMessage(item, message) && item.conversationId == conversationId
            }
            // The message is looked up again in the current list rather than using the argument,
            // because the list may have been replaced while the request ran. Staleness is checked
            // once more before writing.
            if (messageValue == null || !isRequestCurrent(requestGeneration) || conversationId != getCurrentChat().conversationId) return@launchMain
            messageValue.realtime = realtimeData
            val data = realtimeData.data
            if (realtimeData.type == RealtimeType.Date.type && data is CalendarData) {
                data.refresh()
                // curWeek is recomputed after refresh() from the refreshed year, month and day.
                data.curWeek = TimeUtils.calculateWeek(data.curYear, data.curMonth, data.curDay)
                applyCalendarData(data)
            }
            updateItemPayload(messageValue, "realtime")
        }
    }

    suspend fun updateAiVideoAd(
        candidate: VideoAdCandidate,
        decision: AdDecision?
    ) {
        val currentMessages = messagesFlow.value
        val targetMessage = currentMessages.firstOrNull { message ->
            SearchAiVideoAdResolver.instance.matchesCandidate(
                candidate = candidate,
                messageId = message.id,
                messageTitle = QuoteUtils.getQuestionText(message.title),
                answerEnd = message.isAnswerEnd,
                stoped = message.isStoped,
                isError = message.status == MessageStatus.ERROR.status,
                isAssistant = message.role == "ASSISTANT",
            )
        } ?: return

        // A null decision hides the ad and clears the prompt to an empty string.
        val adVisible = decision != null
        val prompt = decision?.prompt.orEmpty()
        // Nothing is emitted when visibility and prompt are unchanged, which avoids redundant item
        // refreshes.
        if (targetMessage.aiVideoAdVisible == adVisible && targetMessage.aiVideoAdPrompt == prompt) {
            return
        }

        targetMessage.aiVideoAdVisible = adVisible
        targetMessage.aiVideoAdPrompt = prompt
        messagePairEvents.emit(targetMessage to "aiVideoAd")
    }
    
    // 私有方法：查询智识推荐
    private fun queryTopicRecommend(
        message: SearchMessage,
        requestGeneration: Long,
        conversationId: String
    ) = viewModelScope.launchMain {
        if (!isRequestCurrent(requestGeneration) || conversationId != getCurrentChat().conversationId) return@launchMain
        val response = ApiClient.apiService.getKnowledgeRecommendations(QuoteUtils.getQuestionText(message.title))
        // Checked again after the suspension, for the same reason as the realtime query.
        if (!isActive || !isRequestCurrent(requestGeneration) || conversationId != getCurrentChat().conversationId) return@launchMain
        val topics = response.data
        // An empty topic list counts as no result and leaves the message untouched.
        if (response.isSuc() && topics?.isNotEmpty() == true) {
            val messageValue = messagesFlow.value.firstOrNull { item ->
                SearchMessageMergeHelper.isSameMessage(item, message) && item.conversationId == conversationId
            }
            if (messageValue == null || !isRequestCurrent(requestGeneration) || conversationId != getCurrentChat().conversationId) return@launchMain
            messageValue.recommendTopics = topics
            updateItemPayload(messageValue, "recommend")
        }
    }
    
    // 公共切换方法
    fun beginSwitch(): Long = requestTracker.beginSwitch()

    private fun startGeneration(): Long {
        // The new id is stored before the previous stream is closed, so the old request no longer
        // passes the generation check once it stops.
        val requestId = generationGate.start()
        currentRequestId = requestId
        activeRequest?.close()
        activeRequest = null
        return requestId
    }

    private fun startRequest(
        streamApi: StreamApi,
        message: SearchMessage,
        targetMessage: SearchMessage,
        requestGeneration: Long,
        index: Int,
        query: String,
        conversationId: String,
        from: String
    ) = launchPathUpdate {
        RecoverInterruptedSearchCoroutine(message, from, index, streamApi, requestGeneration, targetMessage, query, conversationId)
    }

    fun reset() {
        // This runs outside the lock, so a pending switch is invalidated even before the state
        // below is cleared.
        requestTracker.invalidateSwitch()
        // State is cleared under the lock so code synchronizing on it never sees a half-reset
        // session.
        synchronized(lock) {
            invalidateRequest()
            clearCaches()
            streaming = false
            currentTopicId = null
            messages = null
        }
    }
}
