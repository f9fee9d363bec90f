package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.bean.PageIndex
import com.dalrarix.main.utils.DecisionCache
import com.dalrarix.main.utils.SiblingSwitchCoordinator
import com.dalrarix.main.utils.UniqueKeyCollector
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.bean.TextItem
import com.dalrarix.network.bean.TopicChatGenerationGate
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkStep
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import coroutine.CoroutineLauncher

class SearchChatViewModel : BaseViewModel() {
    private var anchorIndex: Int = 0
    private var chatSession: SearchDetailData? = null
    var searchViewModel: SearchViewModel? = null
    private var pendingCount: Int = 0
    var messages: List<SearchMessage>? = null

    private var currentTopicId: String? = null
    /**
     * Volatile because isStreaming() is read from threads other than the stream's writer.
     */
    @Volatile private var streaming: Boolean = false
    private var paused: Boolean = false
    private var activeRequest: StreamApi? = null
    @Volatile private var currentRequestId: Long = 0
    private val generationGate = TopicChatGenerationGate()
    private val requestTracker = SiblingSwitchCoordinator()
    private val lock = Any()
    private val mutex = Mutex()

    /**
     * Copy-on-write lists let readers iterate a snapshot while the stream appends.
     */
    val textItems = CopyOnWriteArrayList<TextItem>()
    val consoleMessages = CopyOnWriteArrayList<ConsoleMessage>()
    val thinkNodes = CopyOnWriteArrayList<ThinKNodeData>()
    val deepThinkSteps = CopyOnWriteArrayList<DeepThinkStep>()
    val strongResearchSteps = CopyOnWriteArrayList<SearchParams.StrongResearchStepData>()
    val chatMessageStore = UniqueKeyCollector()

    private val chatTracker = DecisionCache()

    // Orders non-PDF pages before PDF pages, then by reference id
    private val pageIndexComparator = Comparator<PageIndex> { index1, index2 ->
        if (index1.isPdf == index2.isPdf) {
            index1.referId - index2.referId
        } else {
            if (index1.isPdf) 1 else -1
        }
    }

    /**
     * Takes a new id from the gate and records it before closing the old stream, so any callback
     * that close() triggers already sees a stale id and is dropped.
     */
    private fun invalidateRequest(): Long {
        val requestId = generationGate.invalidate()
        currentRequestId = requestId
        activeRequest?.close()
        activeRequest = null
        return requestId
    }

    private fun isRequestCurrent(requestId: Long): Boolean {
        // A request counts only while both the volatile id and the gate agree on it; either one
        // moving on retires it.
        return requestId == currentRequestId && generationGate.isCurrent(requestId)
    }

    private fun isMessageCurrentInstance(requestId: Long, topicId: String, message: SearchMessage): Boolean {
        // A streamed message still applies only if its request is current, the topic has not
        // changed, and the message is still in the published list (index >= 0).
        return isRequestCurrent(requestId) &&
            topicId == currentChat.conversationId &&
            SearchMessageMergeHelper.findMessageIndex(messagesFlow.value, message) >= 0
    }

    private fun isRequestTracked(requestId: Long): Boolean {
        return requestTracker.isSwitchCurrent(requestId)
    }

    fun isStreaming(): Boolean = streaming

    // Runs the block while holding the search path mutex
    private fun launchSearchPathUpdate(block: suspend () -> Unit): Job =
        CoroutineLauncher.launch(viewModelScope) {
            // Mutex is not reentrant, so a block must not take this mutex again directly. Doing so
            // suspends forever; launching another update only queues it.
            mutex.withLock {
                block()
            }
        }

    /**
     * StateFlow skips values equal to the current one, so re-setting the same chat does not reload
     * it.
     */
    private val chatState = MutableStateFlow(Search.Chat())
    var currentChat = Search.Chat()
    var pendingChat = Search.Chat()
    private var pdfFilter = "all"
    private var scholarFilter = AppPreferences.language
    private var autoScroll = true
    private val messagesFlow = MutableStateFlow<List<SearchMessage>>(emptyList())
    val messagesFlow2: StateFlow<List<SearchMessage>> = messagesFlow
    /**
     * These shared flows have no replay, so events emitted while nothing collects are lost.
     */
    private val messageEvents = MutableSharedFlow<SearchMessage>()
    val messageFlow: SharedFlow<SearchMessage> = messageEvents

    private val stringEvents = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = stringEvents
    private val messagePairEvents = MutableSharedFlow<Pair<SearchMessage, String>>()
    val messagePairFlow: SharedFlow<Pair<SearchMessage, String>> = messagePairEvents
    private val countEvents = MutableSharedFlow<Int>()
    val countFlow: SharedFlow<Int> = countEvents
    private var lastAnswer = ""

    private var peopleByGroup: Map<String, List<SearchParams.PeopleItem>> = LinkedHashMap()
    private var organizationMap: Map<String, List<SearchParams.OrgnizationItem>> = LinkedHashMap()
    private var eventMap: Map<String, List<SearchParams.EventItem>> = LinkedHashMap()

    private val errorEvents = MutableSharedFlow<GenerateError>()
    val errorFlow2: SharedFlow<GenerateError> = errorEvents
    private val booleanEvents = MutableSharedFlow<Boolean>()


    private val indexedMessageEvents = MutableSharedFlow<Pair<SearchMessage, Int>>()

    val eventFlow = MutableSharedFlow<String>()
    private var savedText = ""
    private var cachedText = ""
    private val refreshEvents = MutableSharedFlow<Unit>()
    val refreshFlow: SharedFlow<Unit> = refreshEvents

    init {
        // A chat without a conversation id clears the message list and publishes its title
        chatState.onEach { chat ->
            if (chat.conversationId.isEmpty()) {
                messagesFlow.emit(emptyList())
                stringEvents.emit(chat.title)
            } else {
                // The loader gets a copy, so later changes to the emitted chat do not reach it.
                ChatLoader(chat.copy())
            }
        }.launchIn(viewModelScope)
    }

}
