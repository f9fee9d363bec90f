/*
 * Drives one search chat screen. It turns user questions into streaming chat requests, folds each
 * streamed frame into the answer message being built, and publishes the shown message list and
 * per-message events as flows. sendMessage opens a StreamApi whose frames go through parseChat,
 * which grows the shared stream buffers and re-emits the message. Chat changes go through the chat
 * setter into chatState, whose collector starts a ChatLoader that fetches the conversation tree
 * and pairs questions with answers. A request id from the generation gate and a switch generation
 * from the sibling coordinator are taken before async work and checked again after it, so results
 * of retired requests, switched branches or changed chats are dropped. lock guards stream state,
 * and mutex puts path updates such as starting a chat or switching siblings in a single line.
 */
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
import coroutine.safeLaunch
import logging.AppLogger
import android.app.Application
import com.google.gson.Gson
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.main.bean.EventData
import com.dalrarix.main.bean.ResponseData
import com.dalrarix.network.bean.CodeItem
import com.dalrarix.network.bean.Stage
import com.dalrarix.network.bean.TextExtra
import com.dalrarix.network.params.DeepThinkAnswerUsage
import com.dalrarix.network.params.DeepThinkQuestion
import kotlinx.coroutines.flow.update
import logging.AppLogger as ErrorLogger
import api.ApiClient
import com.dalrarix.main.utils.AdDecision
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SearchAiVideoAdResolver
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.VideoAdCandidate
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.RealtimeReq
import com.dalrarix.network.params.RealtimeType
import coroutine.launchMain
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import com.dalrarix.network.bean.Content
import com.dalrarix.network.bean.Extra
import org.json.JSONObject
import coroutine.launchCoroutine
import markdown.MarkdownParser
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.utils.TimerLogUtils
import kotlinx.coroutines.launch
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.network.bean.NavigationInfo
import com.dalrarix.network.interceptor.ClientInfoUtils
import java.util.Date
import theme.ThemeManager
import com.dalrarix.network.database.AppDatabase
import com.dalrarix.network.event.EventReporter
import coroutine.launchSafely
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref

class SearchChatViewModel : BaseViewModel() {
    var anchorIndex: Int = 0
    var chatSession: SearchDetailData? = null
    var searchViewModel: SearchViewModel? = null
    var pendingCount: Int = 0
    /**
     * The whole conversation tree as the server returned it, set by ChatLoader and cleared by
     * reset. Navigation building and sibling switching return early while it is null.
     */
    var messages: List<SearchMessage>? = null

    /**
     * Id of the newest answer. buildParams sends it as parentMessageId of the next new question,
     * and sendMessage uses it as the user message's parentId. The response_message_init and
     * generated frames update it, and reset clears it.
     */
    var currentTopicId: String? = null
    /**
     * Marked volatile because the stream callbacks write it under lock while callers such as
     * isStreaming and ChatLoader's init read it without the lock.
     */
    @Volatile var streaming: Boolean = false
    /**
     * Set by a generated frame and cleared when a stream starts or reconnects. While it is set, a
     * later "[DONE]" frame does not mark or re-emit the message a second time.
     */
    var paused: Boolean = false
    /**
     * The open stream. invalidateRequest and startGeneration close it and null it before handing
     * out a new id, so at most one stream stays attached.
     */
    var activeRequest: StreamApi? = null
    /**
     * Mirror of the gate's newest id. It is volatile so coroutines that snapshot it off the lock,
     * as refreshMessageTree and switchToSibling do, see the latest value.
     */
    @Volatile internal var currentRequestId: Long = 0
    /**
     * Source of request ids: startGeneration asks it to start, invalidateRequest asks it to
     * invalidate, and commits of refreshed or switched lists run through its commitIfCurrent.
     */
    private val generationGate = TopicChatGenerationGate()
    /**
     * Hands out switch generations for branch changes. reset, abortMessage and startChat
     * invalidate it, and loaders and switches check that their generation is still current before
     * committing.
     */
    internal val requestTracker = SiblingSwitchCoordinator()
    /**
     * Guards stream state (request ids, buffers, streaming and paused flags) across the stream
     * callbacks and the main thread. parseChat holds it for the whole frame.
     */
    val lock = Any()
    /**
     * Used only by launchPathUpdate, so chat starts, resumes and sibling switches run one after
     * another instead of interleaving.
     */
    val mutex = Mutex()

    /**
     * Answer blocks of the running stream in arrival order. Each choices frame copies them into
     * the message as a single Stage, and clearStreamBuffers empties them at stream start,
     * reconnect and reset.
     */
    val textItems = CopyOnWriteArrayList<TextItem>()
    val consoleMessages = CopyOnWriteArrayList<ConsoleMessage>()
    val thinkNodes = CopyOnWriteArrayList<ThinKNodeData>()
    val deepThinkSteps = CopyOnWriteArrayList<DeepThinkStep>()
    val strongResearchSteps = CopyOnWriteArrayList<SearchParams.StrongResearchStepData>()
    /**
     * Remembers video ad candidates already seen, so dispatchMessage asks for an ad only once per
     * candidate when no cached decision exists.
     */
    val chatMessageStore = UniqueKeyCollector()

    /**
     * Cached ad decisions, consulted by dispatchMessage before the seen-candidate check.
     */
    internal val chatTracker = DecisionCache()

    // Orders non-PDF pages before PDF pages, then by reference id
    private val pageIndexComparator = Comparator<PageIndex> { index1, index2 ->
        if (index1.isPdf == index2.isPdf) {
            // Subtraction gives ascending reference ids: referIds 3 and 7, both non-PDF, give -4,
            // so 3 comes first. A non-PDF page against a PDF one returns -1 whatever the ids are.
            index1.referId - index2.referId
        } else {
            if (index1.isPdf) 1 else -1
        }
    }

    /**
     * Retires whatever request is running. The new id is both stored and returned, so the caller
     * can go on emitting for the state it just ended while any frame still tied to the old id
     * fails isRequestCurrent and is dropped.
     */
    private fun invalidateRequest(): Long {
        val requestId = generationGate.invalidate()
        currentRequestId = requestId
        activeRequest?.close()
        activeRequest = null
        return requestId
    }

    /**
     * Both the volatile mirror and the gate must agree. An id taken before any later start or
     * invalidate fails here, and that is how late stream frames and slow network replies are
     * ignored.
     */
    internal fun isRequestCurrent(requestId: Long): Boolean {
        return requestId == currentRequestId && generationGate.isCurrent(requestId)
    }

    /**
     * Holds only while the request is current, the chat still shows topicId, and the message is
     * still in the shown list as matched by SearchMessageMergeHelper.findMessageIndex. A message
     * replaced or removed meanwhile fails the check.
     */
    internal fun isMessageCurrentInstance(requestId: Long, topicId: String, message: SearchMessage): Boolean {
        return isRequestCurrent(requestId) &&
            topicId == currentChat.conversationId &&
            SearchMessageMergeHelper.findMessageIndex(messagesFlow.value, message) >= 0
    }

    internal fun isRequestTracked(requestId: Long): Boolean {
        return requestTracker.isSwitchCurrent(requestId)
    }

    fun isStreaming(): Boolean = streaming

    // Runs the block while holding the search path mutex
    private fun launchPathUpdate(block: suspend () -> Unit): Job =
        CoroutineLauncher.launch(viewModelScope) {
            // Each caller goes through this same mutex, so a block that suspends on a network call
            // keeps every other path update waiting until it ends.
            mutex.withLock {
                block()
            }
        }

    /**
     * A StateFlow drops a value equal to the current one. Search.Chat supports copy, so if it is a
     * data class, setting chat to an equal value starts no new ChatLoader.
     */
    private val chatState = MutableStateFlow(Search.Chat())
    /**
     * The chat whose settings build each request. parseChat writes the conversation id into it in
     * place, and loaders and commits compare their snapshots against it.
     */
    var currentChat = Search.Chat()

    /** The question of the chat on screen. */
    val query: String get() = currentChat.title

    /** True while an answer is read aloud; a second read waits until it ends. */
    var speaking = false
    fun isSpeaking(): Boolean = speaking
    /**
     * Template for the next chat. changeFilter and changeEngineType copy it with the new setting,
     * so settings chosen earlier carry over.
     */
    var pendingChat = Search.Chat()
    /**
     * Last filter used with the "pdf" engine, kept by the chat setter and restored by
     * changeEngineType.
     */
    var pdfFilter = "all"
    /**
     * Last filter used with the "scholar" engine. It starts from the app's language preference
     * until a scholar chat sets it.
     */
    var scholarFilter = AppPreferences.language
    /**
     * Turned off by a filter or engine change and back on by resetScroll.
     */
    var autoScroll = true
    /**
     * The list the page shows. ChatLoader replaces it whole, generated frames swap the streaming
     * message in place, and addMessage, removeMessages and replaceMessage edit it.
     */
    val messagesFlow = MutableStateFlow<List<SearchMessage>>(emptyList())
    val messagesFlow2: StateFlow<List<SearchMessage>> = messagesFlow
    /**
     * Carries each update of a message being generated. It is gated by request id in
     * emitChatDataIfCurrent, while abortMessage also emits here directly.
     */
    private val messageEvents = MutableSharedFlow<SearchMessage>()
    val messageFlow: SharedFlow<SearchMessage> = messageEvents

    /**
     * Receives the chat title when a chat without a conversation id is published.
     */
    val stringEvents = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = stringEvents
    /**
     * Row updates tagged by kind: "realtime", "recommend" or "aiVideoAd", so the page can refresh
     * one part of a message.
     */
    private val messagePairEvents = MutableSharedFlow<Pair<SearchMessage, String>>()
    val messagePairFlow: SharedFlow<Pair<SearchMessage, String>> = messagePairEvents
    /**
     * Gets 0 when the first answer block of a stream appears, through emitFirstTokenIfCurrent.
     */
    val countEvents = MutableSharedFlow<Int>()
    val countFlow: SharedFlow<Int> = countEvents
    var lastAnswer = ""

    private var peopleByGroup: Map<String, List<SearchParams.PeopleItem>> = LinkedHashMap()
    private var organizationMap: Map<String, List<SearchParams.OrgnizationItem>> = LinkedHashMap()
    var eventMap: Map<String, List<SearchParams.EventItem>> = LinkedHashMap()

    /**
     * Error payloads from "error" frames, emitted only while the request that ended on them is
     * still the newest.
     */
    private val errorEvents = MutableSharedFlow<GenerateError>()
    val errorFlow2: SharedFlow<GenerateError> = errorEvents
    private val booleanEvents = MutableSharedFlow<Boolean>()

    val indexedMessageEvents = MutableSharedFlow<Pair<SearchMessage, Int>>()

    val eventFlow = MutableSharedFlow<String>()
    private var savedText = ""
    private var cachedText = ""
    /**
     * Pinged by resetScroll.
     */
    private val refreshEvents = MutableSharedFlow<Unit>()
    val refreshFlow: SharedFlow<Unit> = refreshEvents

    init {
        // A chat without a conversation id clears the message list and publishes its title
        chatState.onEach { chat ->
            if (chat.conversationId.isEmpty()) {
                messagesFlow.emit(emptyList())
                stringEvents.emit(chat.title)
            } else {
                // Creating the loader is enough: its init snapshots the chat, request id and
                // switch generation and starts loading unless a stream is running. The copy keeps
                // the snapshot from seeing later in-place edits.
                ChatLoader(chat.copy())
            }
        }.launchIn(viewModelScope)
    }

    val messagePositionEvents = MutableSharedFlow<Pair<SearchMessage, Int>>()

    internal fun logRenderTrace(message: SearchMessage, stage: String) {
        // Counts the stage text blocks by type for the log line: two reasoning blocks and one text
        // block log as {reasoning_content=2, text=1}. A message with no content logs an empty map.
        val stageTypeMap = message.content?.stages?.flatMap { it.texts }
            ?.groupingBy { it.type }?.eachCount() ?: emptyMap()
        AppLogger.log(
            "SearchChatRenderTrace stage=$stage id=${message.id} role=${message.role} status=${message.status} isEnd=${message.isAnswerEnd} isStoped=${message.isStoped} outputHtml=${message.outputHtml} outputTheme=${message.outputTheme} shouldHtml=${message.shouldUseHtmlContent} answerLen=${message.answer.length} textTypes=$stageTypeMap citationSize=${message.citation?.size ?: 0} highlightSize=${message.highlight?.size ?: 0} finalHtmlHeight=${message.finalHtmlHeight} mode=${message.mode} engineType=${message.engineType} parentId=${message.parentId}"
        )
    }

    private fun mergeMessages(
        messages: List<SearchMessage>?,
        source: String
    ): MutableList<SearchMessage> {
        // The helper may return null. That becomes an empty mutable list, so callers never handle
        // null.
        return SearchMessageMergeHelper.mergeChildrenForSameContent(messages, source).orEmpty().toMutableList()
    }

    /**
     * 设置filter
     */
    /** True while an answer is streaming; a new search waits for it. */
    fun isSearching(): Boolean = streaming

    /** Retires the running request (closing its stream) and returns the id of the new current one. */
    fun nextRequestId(): Long = invalidateRequest()

    /** Stops generating [message]. */
    fun stopAnswer(message: SearchMessage) = abortMessage(message)

    /** The page's shared search state (mode, engine, session), kept as [mainViewModel]. */
    fun setChatState(state: SearchResultViewModel) {
        // Must run before sendMessage creates a session from a chat showing at most one message,
        // because createSearchSession then calls into this lateinit property.
        mainViewModel = state
    }

    /** The question waiting for a beautify style to be chosen; empty when none. */
    var pendingQuery = ""

    /** Output theme of the newest answer shown. */
    var lastOutputTheme = ""

    fun setInputText(outputTheme: String) {
        lastOutputTheme = outputTheme
    }

    /** Index of the answer whose mind map is shown. */
    fun getMindMapIndex(): Int = selectedIndex

    // Settings chosen in the page's settings dialog apply to the open chat and the next one.
    fun setMode(mode: String) { currentChat.mode = mode; pendingChat.mode = mode }
    fun setThinkMode(thinkMode: String) { currentChat.thinkMode = thinkMode; pendingChat.thinkMode = thinkMode }
    fun setBeautifyOutput(beautify: Boolean) { currentChat.beautifyOutput = beautify; pendingChat.beautifyOutput = beautify }
    fun setFilter(filter: String) { currentChat.filter = filter; pendingChat.filter = filter }
    fun setLanguageStyle(style: String) { currentChat.languageStyle = style; pendingChat.languageStyle = style }
    fun setEngineType(engineType: String) { currentChat.engineType = engineType; pendingChat.engineType = engineType }

    /** Asks again for the answer [searchMessage] under user message [userParentId]; request type [retryType]. */
    fun requestAnswer(query: String, searchMessage: SearchMessage, userParentId: String?, retryType: Int) =
        startChat(query, searchMessage, null, userParentId, retryType, null, null, 0, null)

    /** Makes [newChat] the pending and current chat and publishes it, which loads its messages. */
    fun updateChat(newChat: Search.Chat) {
        // All three names then point at one object, so later in-place edits such as setMode or a
        // conversation_init frame reach the pending, current and published chat alike.
        pendingChat = newChat
        currentChat = newChat
        chatSession = SearchDetailData(newChat.conversationId, newChat.title)
        // Goes through the chat setter, which remembers pdf or scholar filters and publishes to
        // chatState. That triggers the clear-or-load step in init.
        chat = newChat
    }

    fun changeFilter(filter: String) {
        // The same filter changes nothing. Otherwise the running stream is retired before the new
        // chat is published.
        if (currentChat.filter == filter) return
        reset()
        autoScroll = false
        // A chat in "think-research" mode drops back to "detail" on a filter change; any other
        // mode is kept.
        updateChat(pendingChat.copy(filter = filter, mode = if (pendingChat.mode == "think-research") "detail" else pendingChat.mode))
    }

    // 更新item状态
    fun updateItemPayload(message: SearchMessage, payload: String) = viewModelScope.safeLaunch {
        // Runs in viewModelScope because emitting to a shared flow suspends, so callers that are
        // not coroutines can use it.
        messagePairEvents.emit(message to payload)
    }

    // 切换引擎
    fun changeEngineType(engineType: String) {
        // Picking the current engine again keeps the stream and the list as they are.
        if (currentChat.engineType == engineType) {
            // 引擎类型相同时，不重置数据
            return
        }
        // "image" does not replace the chat. It only sends the engine name on titleFlow for the
        // page to handle.
        if (engineType != "image") {
            reset()
            autoScroll = false
            pendingChat.engineType = engineType
            // The filter is chosen per engine: "pdf" restores pdfFilter, "scholar" restores
            // scholarFilter, and any other engine starts at "all". For example, going back to
            // "pdf" brings back the filter of the last pdf chat.
            updateChat(pendingChat.copy(engineType = engineType, mode = if (pendingChat.mode == "think-research") "detail" else pendingChat.mode, filter = when (engineType) {
                "pdf" -> pdfFilter
                "scholar" -> scholarFilter
                else -> "all"
            }))
        } else {
            viewModelScope.safeLaunch { titleFlow.emit(engineType) }
        }
    }

    var count = 0

    var currentKeyword = ""
    val completionEvents = MutableSharedFlow<Unit>()

    /**
     * Called by the stream for each raw frame. It folds the frame into searchMessage and the
     * shared buffers and emits the result for requestId. Any exception is caught by runCatching
     * and handled in onFailure below.
     */
    fun parseChat(
        data: String,
        api: StreamApi,
        searchMessage: SearchMessage,
        message: SearchMessage?,
        requestId: Long
    ): Result<Unit> = runCatching {
        // Frames are handled one at a time under lock, so buffer edits, flag changes and id
        // changes from different callbacks cannot interleave.
        synchronized(lock) {
            // A frame from a closed or replaced stream ends here with a successful result and no
            // effect.
            if (!isRequestCurrent(requestId)) return@runCatching

            // 处理最后一条数据
            if (data == "[DONE]") {
                // Closing, retiring the id and clearing streaming all happen under the same lock,
                // so no other frame of this stream can slip in between.
                api.close()
                // The emissions below use the fresh id, so they are still delivered unless another
                // request starts before their coroutines run.
                val currentRequestId = invalidateRequest()
                streaming = false

                // The mind map is shown only for a normal answer with citations; image answers and
                // "think-research" answers skip it.
                if (currentChat.engineType != "image" && currentChat.mode != "think-research" && !searchMessage.citation.isNullOrEmpty()) {
                    emitMindMapIfCurrent(currentRequestId, true)
                }
                if (!paused) {
                    SearchMessageMergeHelper.markGeneratedTerminal(searchMessage)
                    emitChatDataIfCurrent(currentRequestId, searchMessage)
                }
                return@runCatching
            }

            // Anything that is not "[DONE]" must be a JSON object. A parse failure throws and goes
            // to onFailure.
            val json = org.json.JSONObject(data)
            val type = json.optString("type")

            when {
                type == "question-start" -> {
                    val id = json.optString("id")
                    val question = json.optString("question")
                    val index = json.optInt("index")
                    // The question joins the last deep-think step. With no step yet it is only
                    // recorded in strongResearchSteps.
                    deepThinkSteps.lastOrNull()?.questions?.add(
                        DeepThinkQuestion(id, question).apply { this.index = index }
                    )
                    // Each sub-question gets a step with one empty reasoning text. Later reasoning
                    // deltas, while the final answer has not started, are appended to the first
                    // text of the last such step.
                    strongResearchSteps.add(
                        SearchParams.StrongResearchStepData().apply {
                            name = "deep_think_sub_question"
                            extra = SearchParams.StrongResearchStepExtra().apply {
                                this.id = id
                                this.index = index
                            }
                            texts = mutableListOf(
                                SearchParams.StrongResearchStepText().apply {
                                    this.type = "reasoning_content"
                                    text = ""
                                    originReferNums = emptyList()
                                }
                            )
                        }
                    )
                    // ensureContent guarantees content and extra exist, so the snapshots below are
                    // attached even to a message that arrived without content.
                    ensureContent(searchMessage)
                    searchMessage.content?.run {
                        // Both lists are copied with toList, so the message holds a snapshot that
                        // later buffer changes do not alter.
                        this.extra = this.extra?.copy(
                            stagesBeforeFinalAnswer = strongResearchSteps.toList(),
                            thinkSearchStepMetas = deepThinkSteps.toList()
                        )
                    } ?: return@runCatching
                }

                type == "question-end" -> {
                    val id = json.optString("id")
                    // Only the first question with a matching id across all steps is marked
                    // finished. An unknown id changes nothing.
                    deepThinkSteps.flatMap {
                        it.questions
                    }.firstOrNull {
                        it.id == id
                    }?.run {
                        isFinished = true
                    }
                }

                type == "deep-think-step-start" -> {
                    val name = json.optString("name")
                    ensureContent(searchMessage)
                    // The flag is true only when the final-answer step starts. It sends later
                    // reasoning into sub-question steps (false) or into the answer blocks, and
                    // decides how set-deep-think-reference frames are used.
                    searchMessage.content?.extra?.isFinished = (name == "deep_think_final_answer")
                    if (name != "deep_think_final_answer") {
                        // The final-answer step itself is not kept as a deep-think step.
                        deepThinkSteps.add(DeepThinkStep(name))
                    }
                }

                type == "deep-think-step-usage" -> {
                    // A frame without a data object parses to null and ends handling with no
                    // change.
                    val usageUsage = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        DeepThinkAnswerUsage::class.java
                    ) ?: return@runCatching
                    
                    ensureContent(searchMessage)
                    searchMessage.content?.run {
                        this.extra = this.extra?.copy(usage = usageUsage)
                    }
                    emitChatDataIfCurrent(requestId, searchMessage)
                }

                type == "think-console-message" -> {
                    // 控制台消息
                    val consoleMessage = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        ConsoleMessage::class.java
                    ) ?: return@runCatching
                    // Console messages build up over the whole stream, and the message gets the
                    // full list each time.
                    consoleMessages.add(consoleMessage)

                    ensureContent(searchMessage)
                    searchMessage.content?.run {
                        this.extra = this.extra?.copy(consoleMessages = consoleMessages.toList())
                    }
                    emitChatDataIfCurrent(requestId, searchMessage)
                }

                type == "question-connection"
                        || type == "question-connection-update"
                        || type == "question-disconnection" -> {
                    // 思维导图
                    val thinKNodeData = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        ThinKNodeData::class.java
                    ) ?: return@runCatching
                    // The three connection frame types map to "relationUpdate", "relationRemove"
                    // and "relationChange", and the nodes pile up in arrival order.
                    thinKNodeData.type = when (type) {
                        "question-connection-update" -> "relationUpdate" // 更新
                        "question-disconnection" -> "relationRemove" // 删除
                        else -> "relationChange" // 添加
                    }
                    thinkNodes.add(thinKNodeData)

                    ensureContent(searchMessage)
                    searchMessage.content?.run {
                        this.extra = this.extra?.copy(connections = thinkNodes.toList())
                    }
                    emitChatDataIfCurrent(requestId, searchMessage)
                }

                type == "generated" -> {
                    // A generated frame without data throws. onFailure then sees the "generated"
                    // type and ends the stream through finishStreamIfDone.
                    val generatedMessage = GsonExt.gson(true).fromJson(
                        json.optJSONObject("data")?.toString(),
                        SearchMessage::class.java
                    ) ?: throw IllegalStateException("generated payload is missing")
                    // Any field the server left empty is taken from the local streaming message,
                    // so the final message keeps its identity and settings.
                    if (generatedMessage.id.isEmpty()) generatedMessage.id = searchMessage.id
                    if (generatedMessage.conversationId.isNullOrEmpty()) generatedMessage.conversationId = searchMessage.conversationId
                    if (generatedMessage.parentId.isNullOrEmpty()) generatedMessage.parentId = searchMessage.parentId
                    if (generatedMessage.mode.isNullOrEmpty()) generatedMessage.mode = searchMessage.mode
                    if (generatedMessage.engineType.isNullOrEmpty()) generatedMessage.engineType = searchMessage.engineType
                    if (generatedMessage.model.isNullOrEmpty()) generatedMessage.model = searchMessage.model
                    if (generatedMessage.filter.isNullOrEmpty()) generatedMessage.filter = searchMessage.filter
                    if (generatedMessage.role.isEmpty()) generatedMessage.role = searchMessage.role
                    // The user message's id wins. If there is none or it is empty, the streaming
                    // message's userId is kept.
                    generatedMessage.userId = message?.id.orEmpty().ifEmpty { searchMessage.userId }

                    // The final answer's id becomes the parent for the next question.
                    if (generatedMessage.id.isNotEmpty()) {
                        currentTopicId = generatedMessage.id
                    }
                    SearchMessageMergeHelper.mergeStreamedContent(generatedMessage, searchMessage)
                    generatedMessage.title = SearchMessageMergeHelper.resolveGeneratedTitle(
                        message?.content?.text,
                        searchMessage.title
                    )
                    SearchMessageMergeHelper.markGeneratedTerminal(generatedMessage)
                    // 思维链默认收起
                    generatedMessage.isStepExpand = false
                    // 解析step
                    generatedMessage.parseResponse(true)
                    // 未解析到 step 时把本地 step 带上
                    if (generatedMessage.responseStep == null) {
                        generatedMessage.responseStep = searchMessage.responseStep
                        generatedMessage.cantShowExpand = searchMessage.cantShowExpand
                    }

                    // 深度思考下的参考链接
                    if (generatedMessage.mode == "think-research" && generatedMessage.content?.extra != null) {
                        // In "think-research" mode the citations are rebuilt as all sub-question
                        // links first, followed by the server's own citations.
                        val combined = ArrayList<SearchParams.ReferenceItem>()
                        val thinkLinks = generatedMessage.content
                            ?.extra
                            ?.thinkSearchStepMetas
                            ?.flatMap { it.questions }
                            ?.flatMap { it.links }
                            .orEmpty()
                        combined.addAll(thinkLinks)
                        val legacyCitations = generatedMessage.citation.orEmpty()
                        combined.addAll(legacyCitations)
                        generatedMessage.citation = combined
                    }

                    // sourceList holds the citations as JSON. Gson writes "null" when citation is
                    // null.
                    generatedMessage.sourceList = com.google.gson.Gson().toJson(generatedMessage.citation)
                    generatedMessage.assembleSourceData()
                    logRenderTrace(generatedMessage, "stream-generated")
                    // The order matters: paused is set and the stream closed before the id is
                    // retired, so a "[DONE]" already queued finds a stale id and does nothing.
                    paused = true
                    api.close()

                    val currentRequestId = invalidateRequest()
                    streaming = false

                    // The streaming instance in the shown list is swapped for the final one, so
                    // later lookups by isSameMessage find the final message.
                    messagesFlow.update { list ->
                        SearchMessageMergeHelper.replaceStreamingMessage(list, searchMessage, generatedMessage)
                    }
                    // The lookups use the id just issued and the conversation id, so they are
                    // dropped if another request or chat takes over before they finish.
                    queryRealtime(generatedMessage, currentRequestId, generatedMessage.conversationId ?: currentChat.conversationId)
                    queryTopicRecommend(generatedMessage, currentRequestId, generatedMessage.conversationId ?: currentChat.conversationId)
                    emitChatDataIfCurrent(currentRequestId, generatedMessage)
                }

                type == "user_message_init" -> {
                    // 用户输入
                    // id是user消息，将其设置为answer的parentId
                    GsonExt.gson(true).fromJson(data, EventData::class.java).data?.id?.run {
                        searchMessage.parentId = this
                        searchMessage.userId = this
                        message?.id = this
                        message?.createTime = formatNow()
                    }
                }

                type == "response_message_init" -> {
                    // 生成答案
                    // id是message消息
                    GsonExt.gson(true).fromJson(data, EventData::class.java).data?.id?.run {
                        // The answer id is known from here on, which lets a reconnect resume by id
                        // and lets realtime and recommendation lookups match the message.
                        currentTopicId = this
                        searchMessage.id = this
                        searchMessage.createTime = formatNow()

                        // The stream's own requestId is still current at this point, so the
                        // lookups run unless the stream ends first.
                        queryRealtime(searchMessage, requestId, currentChat.conversationId)
                        queryTopicRecommend(searchMessage, requestId, currentChat.conversationId)
                    }
                }

                type == "conversation_init" -> {
                    // 会话id
                    GsonExt.gson(true).fromJson(data, EventData::class.java).data?.id?.run {
                        // The new conversation id is written into the chat objects and both
                        // messages, and a guest's history is then saved under it.
                        currentChat.conversationId = this
                        pendingChat.conversationId = this
                        message?.conversationId = this
                        searchMessage.conversationId = this
                        saveHistoryNoLogin()
                    }
                }

                type == "set-deep-think-reference" -> {
                    // 深度研究的引用
                    val data = GsonExt.gson(true).fromJson(
                        data,
                        SearchParams.SetReferenceData::class.java
                    )

                    // After the final answer starts, citations are rebuilt as all sub-question
                    // links followed by this frame's list. Before that, the links only join the
                    // last question of the last step, or are dropped when there is none.
                    if (searchMessage.content?.extra?.isFinished == true) {
                        val list = mutableListOf<SearchParams.ReferenceItem>()
                        
                        // 添加深度思考步骤中的链接
                        val steps = mutableListOf<DeepThinkStep>()
                        steps.addAll(deepThinkSteps)
                        val questions = steps.flatMap { it.questions }
                        val thinkLinks = questions.flatMap { it.links }
                        list.addAll(thinkLinks)
                        
                        // 添加新的
                        list.addAll(data.list)
                        
                        searchMessage.citation = list
                        searchMessage.sourceList = com.google.gson.Gson().toJson(list)
                        searchMessage.assembleSourceData()
                        emitChatDataIfCurrent(requestId, searchMessage)
                    } else {
                        deepThinkSteps.lastOrNull()?.questions?.lastOrNull()?.links?.run {
                            this.addAll(data.list)
                        }
                    }
                }

                type == "error" -> {
                    // 错误
                    runCatching { api.close() }
                    // State is marked terminal and emitted before the error is parsed, so the
                    // message ends even when the error body cannot be read.
                    val currentRequestId = invalidateRequest()
                    streaming = false

                    SearchMessageMergeHelper.markStreamErrorTerminal(searchMessage)
                    emitChatDataIfCurrent(currentRequestId, searchMessage)

                    // A body that parses to null still leaves the message ended; only the error
                    // event is skipped.
                    val error = GsonExt.gson(true).fromJson(data, GenerateError::class.java)
                        ?: return@runCatching
                    emitSearchErrorIfCurrent(currentRequestId, error)
                }

                // Choice frames carry incremental deltas. Each choice handles at most one kind of
                // delta and then emits the message.
                json.has("choices") -> {
                    val responseData = Gson().fromJson(data, ResponseData::class.java)
                    searchMessage.chatId = responseData.id
                    responseData.choices.forEach { choice ->
                        val delta = choice.delta
                        var isShow = false
                        // The branches are checked in order and only the first match runs. A delta
                        // with both content and citations has only its content used.
                        when {
                            // 文本内容
                            !delta.content.isNullOrEmpty() || !delta.full_html.isNullOrEmpty() -> {
                                val last = textItems.lastOrNull()
                                // Plain text extends the last text block. A full_html or image
                                // delta always starts a new block.
                                if (last != null && last.type == "text" && delta.full_html.isNullOrEmpty() && delta.image == null) {
                                    last.text += delta.content ?: ""
                                    isShow = (delta.content ?: "").trim().isNotEmpty()
                                } else {
                                    // 最后一项不是文本、图片或视频时开始新的答案块
                                    val lastType = last?.type
                                    // A block counts as new when the previous block was not text,
                                    // image or video, for example at the very start or right after
                                    // reasoning. Text after an image starts a block but is not
                                    // new.
                                    val isNewBlock = !(lastType == "text" || lastType == "image" || lastType == "video")
                                    val newTextItem =
                                        if (!delta.full_html.isNullOrEmpty()) {
                                            // A full_html delta replaces every text block with the
                                            // complete HTML, so earlier partial text is not kept
                                            // next to it.
                                            textItems.removeAll { it.type == "text" }
                                            TextItem(
                                                text = delta.full_html,
                                                type = "text"
                                            )
                                        } else if (delta.image != null) {
                                            TextItem(
                                                text = delta.content ?: "",
                                                type = "image",
                                                extra = TextExtra().apply { image = listOf(delta.image) }
                                            )
                                        } else {
                                            TextItem(
                                                text = delta.content ?: "",
                                                type = "text"
                                            )
                                        }
                                    textItems.add(newTextItem)
                                    isShow = newTextItem.text.trim().isNotEmpty()
                                    if (!delta.full_html.isNullOrEmpty()) {
                                        AppLogger.log(
                                            "SearchChatRenderTrace stage=stream-full-html id=${searchMessage.id}" +
                                                " outputHtml=${searchMessage.outputHtml} outputTheme=${searchMessage.outputTheme}" +
                                                " shouldHtml=${searchMessage.shouldUseHtmlContent} fullHtmlLen=${delta.full_html.length}"
                                        )
                                    }
                                    if (isNewBlock) {
                                        if (searchMessage.isStepExpand == null) {
                                            searchMessage.isStepExpand = false
                                        }
                                        searchMessage.parseResponse(true)
                                        // The first token event fires once per answer section,
                                        // when text follows nothing or follows a reasoning or tool
                                        // block.
                                        emitFirstTokenIfCurrent(requestId)
                                    }
                                }
                                ensureContent(searchMessage)
                                // Content is rebuilt as one Stage holding a copy of all blocks, so
                                // earlier stage values are never changed in place.
                                searchMessage.content =
                                    searchMessage.content?.copy(
                                        stages = listOf(
                                            Stage(
                                                textItems.toList()
                                            )
                                        )
                                    )
                                // A whitespace-only delta is stored but not emitted;
                                // return@forEach moves on to the next choice.
                                if (!isShow) return@forEach
                            }

                            // 思考内容
                            !delta.reasoning_content.isNullOrEmpty() -> {
                                // Only an explicit false sends reasoning into the current
                                // sub-question step. A null flag, as with no extra at all, falls
                                // through to the answer blocks.
                                if (searchMessage.content?.extra?.isFinished == false) {
                                    searchMessage.content?.extra?.stagesBeforeFinalAnswer?.lastOrNull()?.texts?.getOrNull(0)?.let {
                                        it.text = it.text + delta.reasoning_content
                                    }
                                    return@forEach
                                }

                                val last = textItems.lastOrNull()
                                // Reasoning extends the last reasoning block unless the delta
                                // carries an action, draw_image, email or code payload. Each of
                                // those starts its own block.
                                if (last != null && last.type == "reasoning_content" && delta.action.isNullOrEmpty() && delta.draw_image.isNullOrEmpty() && delta.email == null && delta.code.isNullOrEmpty()) {
                                    // took is in seconds and is added as milliseconds: 0.25 adds
                                    // 250 to durationMillis, and a missing duration counts as 0.
                                    delta.took?.run {
                                        (this * 1000).toLong()
                                    }?.run {
                                        last.durationMillis = (last.durationMillis ?: 0L) + this
                                    }
                                    last.text += delta.reasoning_content
                                    isShow = delta.reasoning_content.trim().isNotEmpty()
                                } else {
                                    // 操作
                                    val newTextItem =
                                        delta.took?.run {
                                            (this * 1000).toLong()
                                        }.let {
                                            // A new block takes the type of the first payload
                                            // present, in the order action, draw_image, email,
                                            // code, image_editing. A delta with none of them
                                            // starts a plain reasoning block.
                                            if (!delta.action.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "action",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply { action = listOf(delta.action) }
                                                )
                                            } else if (!delta.draw_image.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "draw_image",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply { draw_image = listOf(delta.draw_image) }
                                                )
                                            } else if (delta.email != null) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "email",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply { email = listOf(delta.email) }
                                                )
                                            } else if (!delta.code.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "code",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply {
                                                        code = listOf(CodeItem().apply {
                                                            code = delta.code
                                                            code_result = delta.code_result ?: ""
                                                        })
                                                    }
                                                )
                                            } else if (!delta.image_editing.isNullOrEmpty()) {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "image_editing",
                                                    durationMillis = it,
                                                    extra = TextExtra().apply {
                                                        image_editing = listOf(delta.image_editing)
                                                    }
                                                )
                                            } else {
                                                TextItem(
                                                    text = delta.reasoning_content,
                                                    type = "reasoning_content",
                                                    durationMillis = it
                                                )
                                            }
                                        }
                                    textItems.add(newTextItem)
                                    isShow = delta.reasoning_content.trim().isNotEmpty()
                                }
                                ensureContent(searchMessage)
                                searchMessage.content =
                                    searchMessage.content?.copy(
                                        stages = listOf(
                                            Stage(
                                                textItems.toList()
                                            )
                                        )
                                    )
                                // Only visible reasoning triggers a partial parse and an emit;
                                // whitespace moves on to the next choice.
                                if (isShow) {
                                    searchMessage.parseResponse(false)
                                } else {
                                    return@forEach
                                }
                            }

                            // 视频
                            !delta.video.isNullOrEmpty() -> {
                                // Video blocks always emit, even though their text is empty.
                                val newTextItem =
                                    TextItem(
                                        text = "",
                                        type = "video",
                                        extra = TextExtra().apply { video = delta.video }
                                    )
                                textItems.add(newTextItem)
                                ensureContent(searchMessage)
                                searchMessage.content =
                                    searchMessage.content?.copy(
                                        stages = listOf(
                                            Stage(
                                                textItems.toList()
                                            )
                                        )
                                    )
                            }

                            // 高亮
                            !delta.highlights.isNullOrEmpty() -> {
                                // Highlights replace any earlier ones rather than adding to them.
                                searchMessage.highlight = delta.highlights
                                searchMessage.assembleSourceData()
                            }

                            // 引用的资源文献 - 如果之前有深度思考过程引用的链接，在最前面补充
                            !delta.citations.isNullOrEmpty() -> {
                                // Each citations delta rebuilds the list from every sub-question
                                // link followed by the delta's citations, so links from deep
                                // thinking come first.
                                val combined = ArrayList<SearchParams.ReferenceItem>()

                                // 添加深度思考步骤中的链接
                                val steps = mutableListOf<DeepThinkStep>()
                                steps.addAll(deepThinkSteps)
                                val questions = steps.flatMap { it.questions }
                                val thinkLinks = questions.flatMap { it.links }
                                combined.addAll(thinkLinks)

                                // 添加新的
                                combined.addAll(delta.citations)
                                searchMessage.citation = combined

                                searchMessage.sourceList = com.google.gson.Gson().toJson(combined)
                                searchMessage.assembleSourceData()
                            }

                            // 引用总数
                            delta.total_cite_num != null ->
                                searchMessage.totalCiteNum = delta.total_cite_num
                        }
                        // Each choice emits on its own; the check happens inside the launched
                        // coroutine.
                        emitChatDataIfCurrent(requestId, searchMessage)
                    }

                    AppLogger.log("New responseData: $responseData")
                }
            }
        }
    }.onFailure { error ->
        ErrorLogger.log("parseChat error", error)
        // If the failing frame was terminal, the stream is ended there. Otherwise the partial
        // state is still emitted while the request stays current, so the screen keeps what was
        // parsed.
        if (!finishStreamIfDone(data, api, searchMessage, requestId) && isRequestCurrent(requestId)) {
            emitChatDataIfCurrent(requestId, searchMessage)
        }
    }

    private val loadingEvents = MutableSharedFlow<Boolean>()

    /**
     * Derives display flags from the server status and rebuilds the source data before a stored or
     * switched message is shown. isCache false also starts a realtime lookup and fills sourceList.
     */
    fun prepareMessage(
        msg: SearchMessage,
        isCache: Boolean
    ): SearchMessage {

        logRenderTrace(msg, "prepare-before isCache=$isCache")

        // Any status other than WIP counts as ended, and only ABORTED counts as stopped.
        msg.isAnswerEnd = msg.status != MessageStatus.WIP.status
        msg.isStoped = msg.status == MessageStatus.ABORTED.status
        // A loaded message is always treated as past its deep-think phase, so its reasoning is
        // never routed into sub-question steps.
        msg.content?.extra?.isFinished = true
        if (msg.status != MessageStatus.WIP.status) {
            //全部完成时步骤折叠
            msg.isStepExpand = false
        }

        // The same merge as for generated frames: sub-question links come first, then the
        // message's own citations.
        if (msg.mode == "think-research" && msg.content?.extra != null) {
            val combinedSources = mutableListOf<SearchParams.ReferenceItem>()

            msg.content?.extra?.thinkSearchStepMetas?.let { metaList ->
                val getQuestions = metaList.flatMap { it.questions }
                val getLinks = getQuestions.flatMap { it.links }
                combinedSources.addAll(getLinks)
            }
            msg.citation?.let { combinedSources.addAll(it) }
            msg.citation = combinedSources
        }

        msg.assembleSourceData()
        msg.parseResponse(true)
        logRenderTrace(msg, "prepare-after isCache=$isCache")
        // Messages prepared from a cache skip the realtime request.
        if (!isCache) {
            queryRealtime(msg, currentRequestId, currentChat.conversationId)
            msg.citation?.let {
                if (it.isNotEmpty()) {
                    msg.sourceList = Gson().toJson(msg.citation)
                }
            }
        }
        return msg
    }

    /**
     * coroutineScope suspends until every coroutine started inside it has finished, so the
     * calendar work is done before the realtime payload event goes out.
     */
    internal suspend fun applyCalendarData(data: CalendarData) {
        coroutineScope { queryCalendarAndFestival(data) }
    }

    fun addMessage(message: SearchMessage) {
        // Replaces the list with a new one that has the message appended, so StateFlow collectors
        // see a new value.
        messagesFlow.value = messagesFlow.value + message
    }

    /**
     * Starts on the main dispatcher and returns the Job. The default generation of 0 only passes
     * while the gate still reports 0 as current.
     */
    internal fun queryRealtime(
        message: SearchMessage,
        requestGeneration: Long = 0L,
        conversationId: String? = null
    ) = viewModelScope.launchMain {
        // The lookup is skipped if the request or chat has already moved on.
        if (!isRequestCurrent(requestGeneration) || conversationId != currentChat.conversationId) return@launchMain
        val resp = ApiClient.apiService.getRealtimeInfo(
            RealtimeReq(QuoteUtils.getQuestionText(message.title), message.id)
        )
        // Checked again after the network call because the chat may have changed or the coroutine
        // been cancelled meanwhile.
        if (!isActive || !isRequestCurrent(requestGeneration) || conversationId != currentChat.conversationId) return@launchMain
        val realtimeData = resp.data
        if (resp.isSuc() && realtimeData != null) {
            // The passed message may have been replaced in the list, for example by a generated
            // frame, so the current instance is looked up by identity and conversation.
            val messageValue = messagesFlow.value.firstOrNull { item ->
                SearchMessageMergeHelper.isSameMessage(item, message) && item.conversationId == conversationId
            }
            if (messageValue == null || !isRequestCurrent(requestGeneration) || conversationId != currentChat.conversationId) return@launchMain
            messageValue.realtime = realtimeData
            val data = realtimeData.data
            // Date answers get their calendar fields refreshed and the weekday computed from year,
            // month and day before the calendar data is applied.
            if (realtimeData.type == RealtimeType.Date.type && data is CalendarData) {
                data.refresh()
                data.curWeek = TimeUtils.calculateWeek(data.curYear, data.curMonth, data.curDay)
                applyCalendarData(data)
            }
            updateItemPayload(messageValue, "realtime")
        }
    }

    /**
     * Shows or hides the video ad on the first finished, unstopped, error-free assistant answer
     * that matches the candidate. A null decision hides it.
     */
    suspend fun updateAiVideoAd(
        candidate: VideoAdCandidate,
        decision: AdDecision?
    ) {
        val currentMessages = messagesFlow.value
        // The readiness arguments are fixed, so the match rests on the query text, the result id
        // and the answer's state.
        val targetMessage = currentMessages.firstOrNull { message ->
            SearchAiVideoAdResolver.matchesCandidate(
                currentCandidate = candidate,
                query = QuoteUtils.getQuestionText(message.title),
                resultId = message.id,
                adEnabled = message.role == "ASSISTANT" && message.isAnswerEnd && !message.isStoped &&
                    message.status != MessageStatus.ERROR.status,
                hasActivity = false,
                isSpeaking = false,
                isVideoAdReady = true,
            )
        } ?: return

        val adVisible = decision != null
        val prompt = decision?.prompt.orEmpty()
        // No event is sent when neither visibility nor prompt changed.
        if (targetMessage.aiVideoAdVisible == adVisible && targetMessage.aiVideoAdPrompt == prompt) {
            return
        }

        targetMessage.aiVideoAdVisible = adVisible
        targetMessage.aiVideoAdPrompt = prompt
        messagePairEvents.emit(targetMessage to "aiVideoAd")
    }

    // 私有方法：查询智识推荐
    internal fun queryTopicRecommend(
        message: SearchMessage,
        requestGeneration: Long,
        conversationId: String
    ) = viewModelScope.launchMain {
        // Same guard pattern as queryRealtime: checked before the call, after it, and again after
        // finding the current message instance.
        if (!isRequestCurrent(requestGeneration) || conversationId != currentChat.conversationId) return@launchMain
        val response = ApiClient.apiService.getKnowledgeRecommendations(QuoteUtils.getQuestionText(message.title))
        if (!isActive || !isRequestCurrent(requestGeneration) || conversationId != currentChat.conversationId) return@launchMain
        val topics = response.data
        // A failed or empty recommendation list leaves the message unchanged and sends no event.
        if (response.isSuc() && topics?.isNotEmpty() == true) {
            val messageValue = messagesFlow.value.firstOrNull { item ->
                SearchMessageMergeHelper.isSameMessage(item, message) && item.conversationId == conversationId
            }
            if (messageValue == null || !isRequestCurrent(requestGeneration) || conversationId != currentChat.conversationId) return@launchMain
            messageValue.recommendTopics = topics
            updateItemPayload(messageValue, "recommend")
        }
    }

    // 公共切换方法
    fun beginSwitch(): Long = requestTracker.beginSwitch()

    /**
     * Same as invalidateRequest but uses the gate's start. It also closes the previous stream, so
     * a new send never leaves two streams open.
     */
    private fun startGeneration(): Long {
        val requestId = generationGate.start()
        currentRequestId = requestId
        activeRequest?.close()
        activeRequest = null
        return requestId
    }

    /**
     * Runs under the path mutex, and only if the chat still shows the given conversation.
     * Otherwise the resume is skipped.
     */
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
        // Resumes the interrupted answer [message] of [targetMessage]; [from] is the reason, [index] the attempts so far.
        if (conversationId == currentChat.conversationId) {
            recoverInterruptedSearch(this, message, targetMessage, requestGeneration, streamApi, null, query, from, index)
        }
    }

    /**
     * The switch generation is dropped before the lock is taken, so pending loaders and switches
     * fail their next check. The stream is closed and its buffers and ids cleared under lock.
     */
    fun reset() {
        requestTracker.invalidateSwitch()
        synchronized(lock) {
            invalidateRequest()
            clearStreamBuffers()
            streaming = false
            currentTopicId = null
            messages = null
        }
    }

    /**
     * Told of every message change that passes the generation check in emitChatDataIfCurrent.
     */
    var callback: SearchChatCallback? = null

    /** True while the chat shows the newest branch; the active path head is then followed on refresh. */
    @Volatile
    var isFollowLatest: Boolean = true

    /** Title events (engine name or chat title) for the page's tab. */
    val titleFlow = MutableSharedFlow<String>()

    /**
     * Returned by getMindMapIndex.
     */
    var selectedIndex = 0

    var cachedMessages: List<SearchMessage>? = null

    @Volatile
    private var isChatStreaming = false

    var blockNavigationOnFinish = false

    /**
     * Later code copies content and extra with ?.copy, which would do nothing on null, so an empty
     * Content with a fresh Extra is put in first.
     */
    private fun ensureContent(message: SearchMessage) {
        if (message.content == null) {
            message.content = Content(null, null, Extra())
        }
    }

    /**
     * Ends the current stream when a terminal frame ("[DONE]", "done" or "generated") arrives.
     */
    private fun finishStreamIfDone(
        payload: String,
        streamApi: StreamApi,
        message: SearchMessage,
        requestId: Long
    ): Boolean {
        // "[DONE]" maps to "done". Other payloads use their JSON type, and a payload that is not
        // JSON gives an empty type.
        val frameType = if (payload == "[DONE]") {
            "done"
        } else {
            runCatching { JSONObject(payload).optString("type") }.getOrDefault("")
        }
        // Only "done" and "generated" frames end the stream here. Any other failure returns false
        // so the caller just emits the partial state.
        if (frameType != "done" && frameType != "generated") return false

        synchronized(lock) {
            // A stale request is left alone, and false makes the caller skip its own emit too.
            if (!isRequestCurrent(requestId)) return false

            runCatching { streamApi.close() }
            activeRequest = null
            // The stream is closed and the id retired inside the lock, so no other frame of this
            // stream can be handled after the terminal one.
            val terminalRequestId = generationGate.invalidate()
            currentRequestId = terminalRequestId
            isChatStreaming = false
            streaming = false
            // The message is marked ended and the failure reported with the frame type, then the
            // result is emitted for the new id.
            SearchMessageMergeHelper.markTerminalAfterParseFailure(message)
            renderException(
                reason = "stream_terminal_parse_error",
                message = message,
                extra = mapOf("frameType" to frameType)
            )
            emitChatDataIfCurrent(terminalRequestId, message)
        }
        return true
    }

    /** Appends [message] and then, following activeChildId (else the first child), its branch to [out]. */
    private fun mergeMessageHistory(message: SearchMessage?, out: MutableList<SearchMessage>) {
        // Walks the chain one child at a time: the child named by activeChildId, or the first
        // child when none is named. An active id that matches no child ends the walk.
        var node = message
        while (node != null) {
            out.add(node)
            val active = node.activeChildId
            node = if (active == null) node.children?.firstOrNull() else node.children?.firstOrNull { it.id == active }
        }
    }

    /**
     * The five buffers belong to one stream and are emptied together at stream start, reconnect
     * and reset.
     */
    fun clearStreamBuffers() {
        textItems.clear()
        consoleMessages.clear()
        thinkNodes.clear()
        deepThinkSteps.clear()
        strongResearchSteps.clear()
    }

    /**
     * Re-reads the conversation tree from the server and commits the branch that contains msg,
     * then calls block with the committed instance. Every step is checked against the request id,
     * conversation and switch token taken at launch.
     */
    fun refreshMessageTree(
        msg: SearchMessage,
        block: (SearchMessage) -> Unit
    ): Job {
        return CoroutineLauncher.launch(viewModelScope) {
            // Snapshots taken before any suspension, compared after each network step to detect
            // that the user moved on.
            val requestId = currentRequestId
            val conversationId = currentChat.conversationId
            val requestToken = requestTracker.currentSnapshot()
            if (!isMessageCurrentInstance(requestId, conversationId, msg)) return@launch
            if (!requestTracker.isSwitchCurrent(requestToken)) return@launch

            val apiService = ApiClient.create()
            val res = apiService.getBranchedChat(conversationId)
            if (!isMessageCurrentInstance(requestId, conversationId, msg)) return@launch
            if (!requestTracker.isSwitchCurrent(requestToken)) return@launch
            if (res.isSuc()) {
                val chat = res.data
                val tree = chat?.messageTree ?: emptyList()
                val activePath = chat?.activePathMessages ?: emptyList()
                // When following the newest branch, the head of the server's active path is the
                // target. Otherwise the target is found by matching engine, filter and question
                // text.
                val activeHead = if (isFollowLatest) activePath.firstOrNull() else null
                val branchBackedActiveHead = activeHead?.id
                    ?.let { findMessageById(tree, it) }
                // A head found in the tree is used as the tree's own node. A head missing from the
                // tree is used as sent and reported below. With no head, the last tree message
                // matching the current chat is used.
                val targetMessage =
                    activeHead
                        ?.takeIf { branchBackedActiveHead == null }
                        ?: branchBackedActiveHead
                        ?: tree.findLast { message ->
                            if (activeHead != null) {
                                message.id == activeHead.id &&
                                    message.content?.text == activeHead.content?.text
                            } else {
                                message.engineType.orEmpty() == currentChat.engineType &&
                                    message.filter == currentChat.filter &&
                                    QuoteUtils.getQuestionText(message.content?.text.orEmpty()) == currentChat.title
                            }
                        }
                if (targetMessage != null) {
                    if (activeHead != null && branchBackedActiveHead == null) {
                        renderException(
                            "refresh_tree_active_head_not_in_tree",
                            targetMessage,
                            mapOf(
                                "messageTreeSize" to tree.size,
                                "activePathSize" to activePath.size,
                                "currentMessageId" to msg.id
                            )
                        )
                    }
                    // The merge runs on the whole tree with the target's id given as source.
                    val mergedHistoryMessages =
                        mergeMessages(res.data?.messageTree, targetMessage.id)
                    // The assistant on the active path with msg's id, or null when msg has no id
                    // or is not on that path.
                    val currentAssistantMessage =
                        activePath.findLast {
                            msg.id.isNotEmpty() &&
                                it.role == "ASSISTANT" &&
                                it.id == msg.id
                        }
                    // Filled by RefreshTreeAction when the gate accepts the commit. It stays empty
                    // when the action does not run.
                    val committedMessage = Ref.ObjectRef<SearchMessage?>()
                    // Chat, switch token and gate are checked under one lock, so no reset or new
                    // request can slip between the check and the commit.
                    val commitAccepted = synchronized(lock) {
                        val accepted =
                            currentChat.conversationId == conversationId &&
                                requestTracker.isSwitchCurrent(requestToken) &&
                                generationGate.commitIfCurrent(requestId, RefreshTreeAction(this@SearchChatViewModel, msg, currentAssistantMessage, mergedHistoryMessages, committedMessage))
                        accepted
                    }
                    if (!commitAccepted) return@launch
                    // block gets the committed message only if it is still shown and the switch is
                    // still current.
                    committedMessage.element?.takeIf {
                        isMessageCurrentInstance(requestId, conversationId, it) &&
                            requestTracker.isSwitchCurrent(requestToken)
                    }?.let(block)
                }
            }
        }
    }

    fun resetScroll() {
        autoScroll = true
        viewModelScope.launch { refreshEvents.emit(Unit) }
    }

    /**
     * Removes every shown message that isSameMessage matches to any given one; messages not shown
     * are ignored.
     */
    fun removeMessages(messagesToRemove: List<SearchMessage>) {
        messagesFlow.update { current ->
            current.filter { message ->
                messagesToRemove.none { SearchMessageMergeHelper.isSameMessage(it, message) }
            }
        }
    }

    /**
     * Cleans citation markers such as "[3 PDF]" by replacing each format tag, with any surrounding
     * spaces, by one space: "[3 PDF]" becomes "[3 ]", and a bare "[3]" stays as it is.
     */
    private object FormatTagStripper {
        private val formatTags = arrayOf("PDF", "PPT", "small-font", "color")
        val stripper: (MatchResult) -> String = { matchResult ->
            val content = matchResult.value
            var newContent = content
            formatTags.forEach { tag ->
                newContent = newContent.replace("\\s*$tag\\s*".toRegex(), " ")
            }
            newContent
        }
    }

    /**
     * 对话导出为Markdown格式
     */
    fun toMarkdown(item: SearchMessage): String {
        // Builds the export: the question as a level-one heading, the answer body unless the
        // engine is "workflow", then scholar sources and other sources, each split into cited and
        // uncited lists.
        val engine = item.engineType
        val sb = StringBuilder()
            .append("# ").append(QuoteUtils.getQuestionText(item.title)).append("\n\n")
        // Workflow answers get no TOC marker or answer heading, only the body after the title.
        if (engine != "workflow") {
            sb.append("<!-- TOC -->\n\n")
            sb.append("## 回答\n\n")
        }
        // The order matters: citations are formatted first, then format tags are stripped, and the
        // &#92; and &#95; entities are turned back into "\" and "_" before the Markdown is parsed
        // to text.
        sb.append(
            MarkdownParser.parse(
                (searchViewModel ?: ViewModelLocator.get(SearchViewModel::class.java)).replaceCitations(
                    item.answer,
                    item.citationData?.citations,
                    true
                ).replace(Regex("\\[\\d+\\s*(PDF|PPT|small-font|color)*\\]"), FormatTagStripper.stripper)
                    .replace("&#92;", "\\")
                    .replace("&#95;", "_")
            ).document().text()
        ).append("\n\n")

        // Scholar and other references are split by engine, with cited ones first and uncited
        // after.
        val scholarOnly = mutableListOf<SearchParams.ReferenceItem>()
        val otherOnly = mutableListOf<SearchParams.ReferenceItem>()
        val citationsScholar = item.citationData?.citations?.filter { it.engine == "scholar" }
        val notCitationsScholar = item.citationData?.notCitations?.filter { it.engine == "scholar" }
        val others = item.citationData?.citations?.filter { it.engine != "scholar" }
        val othersNot = item.citationData?.notCitations?.filter { it.engine != "scholar" }

        // 按 engine == "scholar" 分组
        if (!citationsScholar.isNullOrEmpty()) scholarOnly.addAll(citationsScholar)
        if (!notCitationsScholar.isNullOrEmpty()) scholarOnly.addAll(notCitationsScholar)
        if (!others.isNullOrEmpty()) otherOnly.addAll(others)
        if (!othersNot.isNullOrEmpty()) otherOnly.addAll(othersNot)

        val scholarAll = citationsScholar ?: emptyList<SearchParams.ReferenceItem>()
        val scholarNotOnly = notCitationsScholar ?: emptyList<SearchParams.ReferenceItem>()
        val otherAll = others ?: emptyList<SearchParams.ReferenceItem>()
        val otherNotOnly = othersNot ?: emptyList<SearchParams.ReferenceItem>()

        // A section is written only when at least one of its references has a title. The entries
        // themselves use export text when present, else the title.
        val scholarCount = scholarOnly.count { !it.title.isNullOrEmpty() }
        val otherCount = otherOnly.count { !it.title.isNullOrEmpty() }

        if (scholarCount > 0) {
            sb.append("<!-- TOC -->\n\n")
            sb.append("## 文献来源\n\n")
            // Index numbering starts again at 0 for the uncited part. Entries whose text is empty
            // once newlines are removed are skipped.
            scholarAll.forEachIndexed { index, refItem ->
                val date = refItem.date?.let {
                    when {
                        it.isEmpty() -> ""
                        engine == "podcast" -> "[" + TimeUtils.formatPublishDate(refItem.episode_audio_publish_date) + "]"
                        else -> "[" + TimeUtils.formatDate(it) + "]"
                    }
                } ?: ""
                val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                val clean = text.replace("\n", "")
                if (clean.isNotEmpty()) {
                    sb.append(formatRef(clean, index, date, refItem))
                }
            }
            if (scholarNotOnly.isNotEmpty()) {
                sb.append("_以下来源未被直接引用_\n\n")
                scholarNotOnly.forEachIndexed { index, refItem ->
                    val date = refItem.date?.let {
                        when {
                            it.isEmpty() -> ""
                            engine == "podcast" -> "[${TimeUtils.formatPublishDate(refItem.episode_audio_publish_date)}]"
                            else -> "[${TimeUtils.formatDate(it)}]"
                        }
                    } ?: ""
                    val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                    val clean = text.replace("\n", "")
                    if (clean.isNotEmpty()) {
                        sb.append(formatRef(clean, index, date, refItem))
                    }
                }
            }
        }

        if (otherCount > 0) {
            sb.append("<!-- TOC -->\n\n")
            // The heading depends on whether any scholar references exist, so a chat with only web
            // sources gets the plain sources heading.
            if (scholarOnly.isNotEmpty()) sb.append("## 其他来源\n\n") else sb.append("## 来源\n\n")
            otherAll.forEachIndexed { index, refItem ->
                val date = refItem.date?.let {
                    when {
                        it.isEmpty() -> ""
                        engine == "podcast" -> "[" + TimeUtils.formatPublishDate(refItem.episode_audio_publish_date) + "]"
                        else -> "[" + TimeUtils.formatDate(it) + "]"
                    }
                } ?: ""
                val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                val clean = text.replace("\n", "")
                if (clean.isNotEmpty()) {
                    sb.append(formatRef(clean, index, date, refItem))
                }
            }
            if (otherNotOnly.isNotEmpty()) {
                sb.append("_以下来源未被直接引用_\n\n")
                otherNotOnly.forEachIndexed { index, refItem ->
                    val date = refItem.date?.let {
                        when {
                            it.isEmpty() -> ""
                            engine == "podcast" -> "[${TimeUtils.formatPublishDate(refItem.episode_audio_publish_date)}]"
                            else -> "[${TimeUtils.formatDate(it)}]"
                        }
                    } ?: ""
                    val text = if (!refItem.export.isNullOrEmpty()) refItem.export ?: "" else refItem.title ?: ""
                    val clean = text.replace("\n", "")
                    if (clean.isNotEmpty()) {
                        sb.append(formatRef(clean, index, date, refItem))
                    }
                }
            }
        }

        return sb.toString()
    }

    /**
     * Collapses whitespace and builds a Markdown link. With origin_ids "3", text "A  B" and a
     * non-empty export this gives "[3. A B](link)". Without export the author and date are added:
     * "[3. A B author date](link)". idx does not appear in the result.
     */
    fun formatRef(text: String, idx: Int, date: String, item: SearchParams.ReferenceItem): String {
        var str = text.replace("\n", "").replace(Regex("\\s+"), " ")
        val titleStr = item.origin_ids?.takeIf { it.isNotEmpty() }?.let { "[$it." } ?: "["
        val linkStr = item.export?.takeIf { it.isNotEmpty() }?.let { "$titleStr $str](${item.link})\n\n"
        } ?: run {
            val author = item.author ?: ""
            "$titleStr $str $author $date](${item.link})\n\n"
        }
        return linkStr
    }

    /**
     * With a non-empty id, every shown message with that id is replaced. Otherwise fallbackMessage
     * is matched through isSameMessage, and a null fallback replaces nothing.
     */
    fun replaceMessage(id: String, message: SearchMessage, fallbackMessage: SearchMessage?) {
        messagesFlow.update { current ->
            current.map { existing ->
                val matched = if (id.isNotEmpty()) {
                    existing.id == id
                } else {
                    fallbackMessage != null && SearchMessageMergeHelper.isSameMessage(existing, fallbackMessage)
                }
                if (matched) message else existing
            }
        }
    }

    /**
     * The check runs inside the coroutine, so a message queued just before the request was retired
     * is still dropped.
     */
    fun emitChatDataIfCurrent(generation: Long, message: SearchMessage) {
        viewModelScope.launchCoroutine {
            if (isRequestCurrent(generation)) {
                messageEvents.emit(message)
                callback?.onMessageChanged(message)
            }
        }
    }

    /**
     * Same delayed check as emitChatDataIfCurrent.
     */
    fun emitFirstTokenIfCurrent(generation: Long) {
        viewModelScope.launchCoroutine {
            if (isRequestCurrent(generation)) {
                countEvents.emit(0)
            }
        }
    }
    var lastTitle = ""

    private var isStarted: Boolean = false
    /**
     * Each assignment remembers the pdf or scholar filter and then publishes the chat, which
     * clears or reloads the shown list.
     */
    var chat = Search.Chat()
        set(value) {
            field = value
            when (value.engineType) {
                "pdf" -> {
                    pdfFilter = value.filter
                }
                "scholar" -> {
                    scholarFilter = value.filter
                }
            }
            // Emitted from a coroutine because MutableStateFlow.emit suspends. Equal consecutive
            // chats are dropped by the StateFlow.
            viewModelScope.launch {
                chatState.emit(value)
            }
        }

    val answerFlow: SharedFlow<Unit> = completionEvents

    /**
     * Offers a finished answer for a video ad. Messages that cannot carry an ad produce no
     * candidate and stop here.
     */
    fun dispatchMessage(message: SearchMessage) {
        val questionText = QuoteUtils.getQuestionText(message.title)
        // A null candidate from buildCandidate means the message is not dispatched at all.
        // Only a finished, unstopped, error-free assistant answer can carry a video ad.
        val meta = SearchAiVideoAdResolver.buildCandidate(
            query = questionText,
            resultId = message.id,
            adEnabled = message.role == "ASSISTANT" && message.isAnswerEnd && !message.isStoped &&
                message.status != MessageStatus.ERROR.status,
            hasActivity = false,
            isSpeaking = false,
            isVideoAdReady = true
        ) ?: return

        // With a cached decision the request always goes ahead. Without one, a candidate already
        // stored in chatMessageStore is skipped, so each new answer asks once.
        val cached = chatTracker.getDecision(meta)
        // Without a cached decision, only a message not seen before goes on
        if (cached == null && !chatMessageStore.addUnique(meta)) return

        viewModelScope.launch {
            requestAiVideoAd(cachedDecision = cached, candidate = meta)
        }
    }

    /**
     * loadingFlow carries mind map visibility: false when a stream starts and true after "[DONE]"
     * for answers with citations.
     */
    fun emitMindMapIfCurrent(generation: Long, visible: Boolean) {
        viewModelScope.launch {
            if (!isRequestCurrent(generation)) return@launch
            loadingFlow.emit(visible)
        }
    }
    /**
     * For guests only: adds the chat to the locally stored history list once per conversation id
     * and updates the daily search and research counters.
     */
    fun saveHistoryNoLogin() {
        if (UserServiceProvider.isLogin()) return

            val currentTime = System.currentTimeMillis()
            // The stored history is JSON and defaults to an empty string. An empty value skips the
            // duplicate check and starts a new list below.
            val json = MmkvStore.get("history_list", "") as String
            val currentTimeStr = TimeUtils.formatTime(currentTime)
            val historyItem = SearchParams.HistoryContent(
                chat.conversationId,
                chat.title,
                chat.mode,
                currentTimeStr,
                currentTimeStr,
                "",
                "",
                chat.engineType,
                1,
                true,
            type = 5,
            filter = chat.filter
            )
            if (json.isNotEmpty()) {
                val historyList = Gson().fromJson<ArrayList<SearchParams.HistoryContent>>(
                    json,
                    object : TypeToken<ArrayList<SearchParams.HistoryContent>>() {}.type
                )
                // Returning before the counters means a conversation already in history is never
                // counted twice.
                if (historyList.any { it.id == historyItem.id }) return
            }

            val lastRecordedTime: Long = MmkvStore.get("lastRecordedTime", 0L) as Long
            var searchCount: Int = MmkvStore.get("searchCount", 0) as Int
            var researchCount: Int = MmkvStore.get("researchCount", 0) as Int

            // A new day resets both counters to the current search: research or strong-research
            // modes give research 1 and search 0, and other modes the reverse. lastRecordedTime
            // changes only here.
            if (!TimeUtils.isSameDay(currentTime, lastRecordedTime)) {
                MmkvStore.put("lastRecordedTime", currentTime)
                if (chat.mode == "research" || chat.mode == "strong-research") {
                    searchCount = 0
                    researchCount = 1
                } else {
                    searchCount = 1
                    researchCount = 0
                }
            } else {
                if (chat.mode == "research" || chat.mode == "strong-research") {
                    researchCount += 1
                } else {
                    // On the same day a search adds QuoteUtils.quoteDisplayMode for the workflow
                    // engine, the configured r1SearchCount (3 if missing) for the "ds-r1" think
                    // mode, and 1 otherwise. For example, ds-r1 with no config turns 2 into 5.
                    searchCount += if (chat.engineType == "workflow") {
                        val displayMode = QuoteUtils.quoteDisplayMode
                        displayMode
                    } else if (AppPreferences.thinkMode == "ds-r1") {
                        val appViewModel =
                            ViewModelLocator.get(AppViewModel::class.java)
                        val v = appViewModel.upgradeConfig?.extraParam?.r1SearchCount ?: 3
                        v
                    } else {
                        1
                    }

                    TimerLogUtils.logStep("saveHistoryNoLogin searchv2返回session-created searchCount=${searchCount}")
                }
            }
            MmkvStore.put("searchCount", searchCount)
            MmkvStore.put("researchCount", researchCount)

            AppLogger.log(
                "saveHistoryNoLogin searchCount:${searchCount} researchCount:${researchCount} lastRecordedTime:${lastRecordedTime}"
            )

            // The list is read and parsed again, and the item is added only if its id is still
            // absent.
            if (json.isNotEmpty()) {
                val historyList = Gson().fromJson<ArrayList<SearchParams.HistoryContent>>(
                    json,
                    object : TypeToken<ArrayList<SearchParams.HistoryContent>>() {}.type
                )
                if (!historyList.any { it.id == historyItem.id }) {
                    historyList.add(historyItem)
                    val newJson = Gson().toJson(historyList)
                    MmkvStore.put("history_list", newJson)
                }
            } else {
                val historyList = arrayListOf<SearchParams.HistoryContent>(historyItem)
                val newJson = Gson().toJson(historyList)
                MmkvStore.put("history_list", newJson)
            }
            val json1 = MmkvStore.get("history_list", "") as String
            AppLogger.log(
                "saveHistoryNoLogin searchCount:${searchCount} researchCount:${researchCount} lastRecordedTime:${lastRecordedTime} newjson:${json1}"
            )
    }
    /**
     * Dropped when a newer request has started by the time the coroutine runs.
     */
    fun emitSearchErrorIfCurrent(generation: Long, error: GenerateError) {
        viewModelScope.launch {
            if (!isRequestCurrent(generation)) return@launch
            errorEvents.emit(error)
        }
    }

    /**
     * Depth-first search through children in list order, returning the first node with the id. An
     * empty id or a null list gives null.
     */
    fun findMessageById(
        messages: List<SearchMessage>?,
        targetId: String
    ): SearchMessage? {
        if (targetId.isEmpty()) return null
        messages ?: return null
        for (item in messages) {
            if (item.id == targetId) return item
            val child = findMessageById(item.children, targetId)
            if (child != null) return child
        }
        return null
    }

    @JvmName("setPendingChatFn")
    fun setPendingChat(chat: Search.Chat) {
        pendingChat = chat
    }

    /**
     * Appends message and then follows activeChildId down the tree. Unlike mergeMessageHistory, it
     * picks the last child when no active id is set.
     */
    fun collectActiveBranch(
        message: SearchMessage,
        list: MutableList<SearchMessage>
    ) {
        list.add(message)

        val nextId = message.activeChildId
        val next = if (nextId != null) {
            message.children?.firstOrNull { it.id == nextId }
        } else {
            // Recursion depth equals the chain length.
            message.children?.lastOrNull()
        }
        if (next != null) {
            collectActiveBranch(next, list)
        }
    }

    fun setMessageIndex(index: Int) {
        pendingCount = index
    }

    /**
     * The stream is closed and the id retired before the scope is cancelled, so no frame arriving
     * later can be applied.
     */
    public override fun onCleared() {
        synchronized(lock) {
            invalidateRequest()
            streaming = false
        }
        super.onCleared()
    }

    companion object {
        private const val CHAT_API_PATH = "/api/search/chat"
    }

    /**
     * Builds the request body. params carries the request settings and messageMap the user
     * message. type 0 sends a new question, 1 regenerates messageId and 2 resumes it.
     */
    private fun buildParams(
        markdownContent: String,
        messageId: String?,
        type: Int,
        verbosity: String,
        theme: String?,
        originText: String?,
    ): MutableMap<String, Any?> {
        // The chat's voice answer language wins over the app language. Only "en" selects the
        // English output language.
        val lang = currentChat.voiceAnswerLang
            ?: AppPreferences.instance.lang
        // "think-research" takes its model from deepSearchMode; every other mode uses the chat's
        // thinkMode.
        val params = mutableMapOf<String, Any?>(
            "engineType" to currentChat.engineType,
            "mode" to currentChat.mode,
            "model" to if (currentChat.mode == "think-research") {
                AppPreferences.instance.deepSearchMode
            } else {
                currentChat.thinkMode
            },
            "filter" to currentChat.filter,
            "stream" to true,
            "outputLanguage" to if (lang == "en") "英文" else "中文",
            "outputHtml" to currentChat.beautifyOutput,
            "outputStyle" to currentChat.languageStyle,
            "darkMode" to ThemeManager.isDarkMode(),
            "htmlNoDisplayEnable" to true,
        )
        // contentType is 0 for "think-research" and 1 otherwise.
        val messageMap = mutableMapOf<String, Any?>(
            "engineType" to currentChat.engineType,
            "mode" to currentChat.mode,
            "model" to if (currentChat.mode == "think-research") {
                AppPreferences.instance.deepSearchMode
            } else {
                currentChat.thinkMode
            },
            "filter" to currentChat.filter,
            "contentType" to if (currentChat.mode == "think-research") 0 else 1,
            "role" to "user",
            "markdownContent" to markdownContent,
            "outputLanguage" to if (lang == "en") "英文" else "中文",
            "outputHtml" to currentChat.beautifyOutput,
        )

        // The output theme is sent only when beautified output is off and the mode is not
        // "think-research".
        if (currentChat.mode != "think-research" && !currentChat.beautifyOutput) {
            params["outputTheme"] = theme
            messageMap["outputTheme"] = theme
        }
        if (currentChat.mode == "think-research" && !originText.isNullOrEmpty()) {
            params["displayContent"] = originText
        }
        if (currentChat.conversationId.isNotEmpty()) {
            params["conversationId"] = currentChat.conversationId
            messageMap["conversationId"] = currentChat.conversationId
        }
        // Any non-empty verbosity sends "high".
        if (verbosity.isNotEmpty()) {
            params["verbosity"] = "high"
            messageMap["verbosity"] = "high"
        }
        if (currentChat.toolCallEnable != null) {
            params["toolCallEnable"] = currentChat.toolCallEnable
        }
        if (currentChat.sourceDataId != null) {
            params["parentConversationId"] = currentChat.sourceDataId
        }
        // Style 1 turns on bullet points and style 2 turns on interview mode. The value is parsed
        // with toInt.
        currentChat.voiceAnswerStyle?.let { style ->
            val styleValue = style.toInt()
            params["bulletPointEnable"] = styleValue == 1
            params["inInterview"] = styleValue == 2
        }
        // Type 0 attaches the newest answer as parent and uses the raw title for deep search and
        // genTitle otherwise. Types 1 and 2 add the message id only when it is not empty.
        when (type) {
            0 -> {
                if (!currentTopicId.isNullOrEmpty()) {
                    params["parentMessageId"] = currentTopicId
                    messageMap["parentId"] = currentTopicId
                }
                val isDeepSearch = currentChat.mode == "think-research"
                val title = if (isDeepSearch) currentChat.title else currentChat.genTitle()
                messageMap["content"] = title
            }
            1 -> {
                if (!messageId.isNullOrEmpty()) {
                    params["messageIdToRegenerate"] = messageId
                }
            }
            2 -> {
                if (!messageId.isNullOrEmpty()) {
                    params["messageIdToResume"] = messageId
                }
            }
        }

        // Only a new question sends the message list. Regenerate and resume send an encrypted
        // client token and an empty message list instead.
        if (type == 0) {
            params["messages"] = listOf(messageMap)
        } else {
            params["token"] = ClientInfoUtils.buildEncryptedPayload()
            params["message"] = emptyList<Any?>()
        }
        return params
    }

    /**
     * Navigation among answers to the same question text. parentId is the question's id, and
     * modelName limits the answers to that engine. It returns null when there are fewer than two
     * answers or answerId is not among them.
     */
    fun getNavigationInfo(
        answerId: String,
        parentId: String?,
        modelName: String?
    ): NavigationInfo? {
        val currentMessages = messages ?: return null
        if (answerId.isEmpty() || parentId.isNullOrEmpty()) return null

        // 1. 获取当前消息
        val currentMessage = findMessageById(currentMessages, parentId) ?: return null

        // 2. 获取所有相关问题
        val siblings = if (!currentMessage.parentId.isNullOrEmpty()) {
            // The question's siblings are the children of its parent, or the root list when it has
            // no parent.
            findMessageById(currentMessages, currentMessage.parentId ?: "")?.children ?: emptyList()
        } else {
            currentMessages
        }

        // 3. 过滤出所有相关问题
        val relatedQuestions = siblings.filter { question ->
            val content = question.content?.text ?: ""
            // Every sibling asking the same question per QuoteUtils.isSameQuestion counts, so
            // their answers are gathered together. Two such questions with one answer each give
            // two answers, and the second has index 1.
            QuoteUtils.isSameQuestion(
                content,
                currentMessage.content?.text ?: ""
            )
        }

        // 4. 收集所有回答
        var allAnswers = relatedQuestions.flatMap { question ->
            question.children ?: emptyList()
        }

        // 5. 如果指定了模型，进一步过滤
        modelName?.let { model ->
            allAnswers = allAnswers.filter { answer ->
                answer.engineType == model
            }
        }

        // A single answer needs no navigation.
        if (allAnswers.size <= 1) return null

        val currentIndex = allAnswers.indexOfFirst { it.id == answerId }
        if (currentIndex < 0) return null

        return NavigationInfo(
            nodeId = answerId,
            siblingCount = allAnswers.size,
            currentIndex = currentIndex,
            siblingIds = allAnswers.map { it.id })
    }

    /**
     * Local time with milliseconds, for example 2024-05-01T09:30:00.000 style, used as createTime
     * for messages from stream init frames.
     */
    fun formatNow(): String {
        return TimeUtils.format(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    /**
     * Queues a stream start on the path mutex. With no requestGeneration, the switch generation is
     * invalidated first, so this start is treated as a new one.
     */
    fun startChat(
        query: String,
        searchMessage: SearchMessage,
        userMessage: SearchMessage?,
        regenerateId: String?,
        type: Int,
        verbosity: String?,
        originText: String?,
        interruptionResumeAttempts: Int,
        requestGeneration: Long?
    ) {
        // A caller such as switchToSibling passes its own generation so its resume belongs to the
        // same switch.
        val startSiblingGeneration = requestGeneration ?: requestTracker.invalidateSwitch()
        launchPathUpdate {
            // Pending server switches finish before the chat starts.
            requestTracker.runAfterPendingServerSwitches {
                startChatResume(
                    startSiblingGeneration = startSiblingGeneration,
                    query = query,
                    searchMessage = searchMessage,
                    userMessage = userMessage,
                    regenerateId = regenerateId,
                    type = type,
                    verbosity = verbosity,
                    originText = originText,
                    interruptionResumeAttempts = interruptionResumeAttempts
                )
            }
        }
    }

    /**
     * Starts a stream for one question or resume. It retires any running stream, builds the
     * request, reports the session, and wires the stream callbacks to parseChat and the resume
     * logic.
     */
    fun sendMessage(
        markdownContent: String,
        searchMessage: SearchMessage,
        userMessage: SearchMessage?,
        messageId: String?,
        type: Int,
        verbosity: String?,
        originText: String?,
        interruptionResumeAttempts: Int
    ) {
        QuoteUtils.sourceType = "SearchV2Search"
        // The new id, the empty buffers and the flags are set together under lock, so no frame of
        // the previous stream can mix into the new one.
        val streamGeneration = synchronized(lock) {
            val generation = startGeneration()
            clearStreamBuffers()
            streaming = true
            paused = false
            generation
        }
        // The mind map is hidden for the new answer.
        emitMindMapIfCurrent(streamGeneration, visible = false)
        val params = buildParams(
            markdownContent,
            messageId,
            type,
            verbosity = verbosity ?: "",
            theme = searchMessage.outputTheme,
            originText
        )
        // mutableMapOf returns a LinkedHashMap, a HashMap subclass, so this cast succeeds.
        val searchIDParams = params as HashMap<String, Any>
        val hasMessages = messagesFlow2.currentValue
        // A chat showing more than one message counts as a follow-up, so no new session is created
        // on mainViewModel.
        createSearchSession(HashMap<String, Any?>(searchIDParams), markdownContent, hasMessages?.size?.let { it > 1 } ?: false)
        searchMessage.conversationId = currentChat.conversationId
        userMessage?.conversationId = currentChat.conversationId
        // The user message is parented on the newest answer at send time.
        userMessage?.parentId = currentTopicId
        synchronized(lock) {
            // If another request started during the setup above, this send does nothing.
            if (!isRequestCurrent(streamGeneration)) return
            activeRequest = StreamApi(CHAT_API_PATH)
                .withParams(params)
                .withPostBody()
                .withOnDataReceive { data, api ->
                    parseChat(data, api, searchMessage, userMessage, streamGeneration)
                }
                .withOnInterrupted { reason, api ->
                    viewModelScope.launch {
                        recoverInterruptedSearch(
                            this@SearchChatViewModel,
                            searchMessage,
                            userMessage,
                            streamGeneration,
                            api,
                            verbosity,
                            originText,
                            reason.name,
                            interruptionResumeAttempts
                        )
                    }
                }
                .withOnReconnect {
                    // A reconnect for a retired stream does nothing. Otherwise the buffers are
                    // cleared, because the server resends the answer.
                    synchronized(lock) {
                        if (!isRequestCurrent(streamGeneration)) {
                            return@withOnReconnect
                        }
                        paused = false
                        clearStreamBuffers()
                        // Once the answer has an id, the reconnect resumes it as a type-2 request
                        // with empty content.
                        if (searchMessage.id.isNotEmpty()) {
                            it.withParams(
                                buildParams(
                                    "",
                                    searchMessage.id,
                                    2,
                                    verbosity ?: "",
                                    searchMessage.outputTheme,
                                    originText
                                ) as Map<String, Any>
                            )
                        }
                    }
                }
                .restart()
        }
        // Beautified output lasts for a single send: after sending, the preference and the chat
        // flag are both turned off.
        AppPreferences.instance.beautifyOutput = false
        currentChat.beautifyOutput = false
    }

    /**
     * Set through setChatState; createSearchSession needs it.
     */
    lateinit var mainViewModel: SearchResultViewModel

    /** The same flag as [streaming] (read by the page); the JVM getter is renamed beside isStreaming(). */
    var isStreaming: Boolean
        @JvmName("isStreamingNow") get() = streaming
        @JvmName("setStreamingNow") set(value) { streaming = value }
    @set:JvmName("setIsPaused")
    var isPaused: Boolean = false
    val thinkNodeList: CopyOnWriteArrayList<ThinKNodeData> =
        CopyOnWriteArrayList()

    private val _chatState: MutableStateFlow<Search.Chat> =
        MutableStateFlow(Search.Chat())

    /**
     * 停止生成消息
     * @param message 待停止的消息对象
     */
    fun abortMessage(message: SearchMessage) {
        // The switch and the request are retired first, so a pending switch or resume does not
        // restart the stopped answer. The message is then marked aborted under lock.
        requestTracker.invalidateSwitch()
        val chatDataGeneration = synchronized(lock) {
            val generation = invalidateRequest()
            isStreaming = false
            message.isAnswerEnd = true
            message.isStoped = true
            message.status = MessageStatus.ABORTED.status
            message.content?.extra?.isFinished = true
            generation
        }
        emitChatDataIfCurrent(chatDataGeneration, message)
        // This emission skips the generation check, so collectors see the stopped state even if
        // another request starts first.
        CoroutineLauncher.launch(
            viewModelScope
        ) {
            messageEvents.emit(message)
        }
    }

    /**
     * 选择消息分支
     * @param message 当前消息
     * @param pathId 待切换的路径ID
     * @param onPathSelected 选择结果回调，返回是否继续执行业务处理
     */
    fun selectPathForMessage(
        message: SearchMessage,
        pathId: Long?,
        onPathSelected: () -> Boolean
    ) {
        // The message's conversation is used when set, otherwise the chat's. The switch is skipped
        // when both are empty or the message has no id.
        val rawResolve = message.conversationId ?: ""
        // Fall back to the current chat's conversation when the message has none
        val resolve = if (rawResolve.isEmpty()) {
            currentChat.conversationId
        } else {
            rawResolve
        }
        if (resolve.isEmpty()) return
        if (message.id.isEmpty()) return
        launchPathUpdate {
            switchChatMessageAndResume(
                pathId,
                resolve,
                onPathSelected,
                message
            )
        }
    }

    /**
     * 切换到指定的兄弟消息 同时按要求确保其内容已加载
     * @param currentMsg 当前的消息对象
     * @param siblingId 兄弟消息ID
     */
    fun switchToSibling(currentMsg: SearchMessage, siblingId: String, resume: Boolean) {
        // Takes a switch generation, then loads or refreshes the sibling's branch, pairs it into
        // display messages, commits it through the coordinator and the gate, and resumes its last
        // resumable answer. Each suspension is followed by a check of the snapshots.
        val switchGeneration = synchronized(lock) {
            requestTracker.beginSwitch()
        }
        launchPathUpdate {
            // Snapshots used to notice any change of request, chat or engine while the switch
            // suspends.
            val requestId = currentRequestId
            val conversationId = currentChat.conversationId
            val systemPromptId = currentChat.engineType
            if (
                !isMessageCurrentInstance(requestId, conversationId, currentMsg)
                || !requestTracker.isSwitchCurrent(switchGeneration)
            ) return@launchPathUpdate

            // The switch reads the stored tree. Without one, or without the sibling in it, nothing
            // happens.
            var sourceMessages = messages ?: return@launchPathUpdate
            var targetMessage =
                findMessageById(sourceMessages, siblingId) ?: return@launchPathUpdate
            // A child answered with the current engine becomes the active child, so the branch
            // follows the engine in use.
            val enginePreferredChild =
                targetMessage.children?.firstOrNull { it.engineType == systemPromptId }
            enginePreferredChild?.id?.let { targetMessage.activeChildId = it }
            val targetHistory = mutableListOf<SearchMessage>()
            mergeMessageHistory(targetMessage, targetHistory)
            // An assistant reply still in progress means the local tree is stale
            val needsServerRefresh = targetHistory.any {
                it.role.equals(
                    "ASSISTANT",
                    ignoreCase = true
                ) && it.status == MessageStatus.WIP.status
            }


            // The branch is reread from the server, and the sibling found again in the new tree,
            // only when a reply on it is still being generated.
            if (needsServerRefresh) {
                val response = ApiClient.apiService().getBranchedChat(
                    conversationId,
                )
                if (
                    !isMessageCurrentInstance(requestId, conversationId, currentMsg)
                    || !requestTracker.isSwitchCurrent(switchGeneration)
                ) return@launchPathUpdate
                if (!response.isSuc) return@launchPathUpdate
                val refreshData =
                    response.data ?: return@launchPathUpdate
                sourceMessages = refreshData.messageTree ?: return@launchPathUpdate
                targetMessage =
                    findMessageById(sourceMessages, siblingId)
                        ?: return@launchPathUpdate
            }
            val targetMessages = mutableListOf<SearchMessage>()
            // For an assistant target, its question is put first and the target's userId points to
            // it, so pairing starts with a question.
            if (targetMessage.role.equals("ASSISTANT", ignoreCase = true)) {
                targetMessage.userId = targetMessage.parentId ?: ""
                findMessageById(sourceMessages, targetMessage.parentId ?: "")?.let {
                    targetMessages.add(it)
                }
            }
            // Done again because the target may now come from the refreshed tree.
            val engineTargetMessage = targetMessage.children?.firstOrNull { it.engineType == systemPromptId }
            engineTargetMessage?.id?.let { targetMessage.activeChildId = it }

            mergeMessageHistory(targetMessage, targetMessages)
            if (targetMessages.isEmpty()) return@launchPathUpdate
            // Stored rendered heights are copied onto the branch messages so HTML answers keep
            // their size.
            val localRepository = AppDatabase.getInstance().conversationDao
            targetMessages.forEach { item ->
                localRepository.queryFinalHtmlHeight(item.id)?.let { item.finalHtmlHeight = it }
            }
            if (
                !isMessageCurrentInstance(requestId, conversationId, currentMsg)
                || !requestTracker.isSwitchCurrent(switchGeneration)
            ) return@launchPathUpdate

            // Pair each question with its answer; a lone message is titled from the target's user message
            val conversationDisplayMessages = targetMessages.chunked(2).map { pair ->
                if (pair.size == 2) {
                    // Each question and answer pair becomes one answer that carries the question
                    // text, metadata and id. Given [Q, A], A is shown with Q's text as its title.
                    pair[1].also {
                        it.title = pair[0].content?.text ?: ""
                        it.metadata = pair[0].metadata
                        it.userId = pair[0].id
                        prepareMessage(it, true)
                    }
                } else {
                    // A lone trailing message is titled from the message its userId points to, or
                    // left with an empty title.
                    val old =
                        findMessageById(sourceMessages, targetMessage.userId)
                    pair[0].also {
                        it.title = old?.content?.text ?: ""
                        prepareMessage(it, true)
                    }
                }
            }

            var acceptedSwitch = false
            // The coordinator applies SwitchAcceptedAction only for a current generation. The
            // action flips acceptedSwitch, so both must hold to go on.
            val applied = requestTracker.runServerSwitchIfCurrent(
                switchGeneration,
                SwitchAcceptedAction(
                this,
                requestId,
                conversationId,
                currentMsg,
                { acceptedSwitch = true },
                targetMessage
            ),
            )
            if (!applied || !acceptedSwitch || conversationId != currentChat.conversationId) {
                return@launchPathUpdate
            }
            var mergeCommitted = false
            // The merge goes through the gate with the request id current at this moment.
            // mergeCommitted confirms the action really ran.
            val committed = synchronized(lock) {
                if (
                    conversationId != currentChat.conversationId
                    || !requestTracker.isSwitchCurrent(switchGeneration)
                ) return@synchronized false

                generationGate.commitIfCurrent(
                    currentRequestId,
                    MergeMessagesAction(
                    this@SearchChatViewModel,
                    currentMsg,
                    conversationDisplayMessages,
                    sourceMessages,
                    requestId,
                    { mergeCommitted = true }
                ),
                )
            }
            // A switch that lost any race ends quietly without the completion event.
            if (!committed || !mergeCommitted) {
                return@launchPathUpdate
            }
            if (
                !requestTracker.isSwitchCurrent(switchGeneration)
                || !isRequestCurrent(requestId)
                || conversationId != currentChat.conversationId
            ) {
                return@launchPathUpdate
            }
            // The completion event goes out only after both commits succeed and all checks still
            // pass.
            completionEvents.emit(Unit)
            // If the switched branch ends in an answer that can be resumed, a type-2 resume starts
            // under the same switch generation.
            val resumedMessage = SearchMessageMergeHelper.lastResumableMessage(conversationDisplayMessages)
            if (resumedMessage != null) {
                startChat(
                    query = "",
                    searchMessage = resumedMessage,
                    userMessage = null,
                    regenerateId = resumedMessage.id,
                    type = 2,
                    verbosity = null,
                    originText = null,
                    interruptionResumeAttempts = 0,
                    requestGeneration = switchGeneration
                )

            }
        }

    }

    /**
     * Logs and reports a diagnostic snapshot of the chat and message. Keys in extra replace base
     * keys with the same name because they are added last.
     */
    internal fun renderException(reason: String,
                                message: SearchMessage?,
                                extra: Map<String, Any?>) {
        val payload = hashMapOf<String, Any?>(
                "reason" to reason,
                "conversationId" to currentChat.conversationId,
                "chatTitle" to currentChat.title,
                "chatEngineType" to currentChat.engineType,
                "chatFilter" to currentChat.filter,
                "messageId" to message?.id,
                "chatId" to message?.chatId,
                "messageStatus" to message?.status,
                "isAnswerEnd" to message?.isAnswerEnd,
                "outputHtml" to message?.outputHtml,
                "outputTheme" to message?.outputTheme,
                "answerLen" to message?.answer?.length,
                "renderAnswerLen" to message?.renderAnswer?.length,
                "htmlLen" to (message?.html?.length ?: 0),
                "markdownLen" to (message?.markdownContent?.length ?: 0),
                "stageSize" to (message?.content?.stages?.size ?: 0)
        ).apply { putAll(extra) }

        AppLogger.log("SearchChatRenderException $payload")
        EventReporter.report("search_chat_render_exception", payload)
    }

    /**
     * Mind map visibility events from emitMindMapIfCurrent.
     */
    val loadingFlow = MutableSharedFlow<Boolean>()

    /**
     * 生成结束的事件流
     */
    val completionFlow: SharedFlow<Unit> = completionEvents

    /**
     * 创建搜索会话
     */
    fun createSearchSession(searchIDParams: HashMap<String, Any?>, searchKey: String, isFromEntrance: Boolean) {
        // Session data is the request params plus the question and the current source type. The
        // report always goes out, and mainViewModel is asked only for a new session.
        var eventParams = HashMap<String, Any?>()
        eventParams.putAll(searchIDParams)
        eventParams["question"] = searchKey

        eventParams["searchFrom"] = QuoteUtils.sourceType
        EventReporter.report("search-create-session", eventParams)
        if (!isFromEntrance) {
            mainViewModel.createSession(eventParams)
        }
    }

    /**
     * 构建问题的导航信息：在同一分组内按问题内容去重后，定位当前问题的位置
     * @param questionId 当前问题ID
     * @param answerTime 按ID定位失败时用于按内容匹配的问题文本
     * @return 导航信息，问题不足两个或无法定位时为 null
     */
    fun buildNavigationInfo(questionId: String, answerTime: String?): NavigationInfo? {
        // Navigation among distinct question texts in the question's group. It returns null with
        // fewer than two distinct questions or when the question cannot be placed.
        val messagesList = messages ?: return null
        if (questionId.isEmpty()) return null

        // 1. 有父消息时取父消息的子消息作为分组，否则使用整个消息列表
        val currentMessage = findMessageById(messagesList, questionId)
        val targetMessages = if (currentMessage?.parentId?.isNotEmpty() == true) {
            findMessageById(messagesList, currentMessage.parentId ?: "")?.children ?: emptyList()
        } else {
            messagesList
        }

        // 2. 只保留问题内容不为空且不重复的消息
        val seenQuestions = LinkedHashSet<CharSequence>()
        // Only the first message of each non-empty question text is kept, so repeated asks count
        // once.
        val allQuestions = targetMessages.filter { message ->
            val questionText = QuoteUtils.getQuestionText(message.content?.text ?: "")
            if (questionText.isNotEmpty() && !seenQuestions.contains(questionText)) {
                seenQuestions.add(questionText)
                true
            } else {
                false
            }
        }
        if (allQuestions.size <= 1) return null

        // 3. 先通过消息ID匹配，失败时通过问题内容匹配
        var currentQuestionIndex = allQuestions.indexOfFirst { it.id == questionId }
        // A question dropped as a duplicate is placed through its text instead. With siblings A1,
        // A2 and B, asking for A2 finds A1 at index 0, and A1's id is reported.
        if (currentQuestionIndex < 0) {
            currentQuestionIndex = allQuestions.indexOfFirst { message ->
                QuoteUtils.isSameQuestion(message.content?.text ?: "", answerTime ?: "")
            }
        }

        if (currentQuestionIndex < 0) return null

        // 4. 构建导航信息
        val currentQuestionId = allQuestions[currentQuestionIndex].id

        return NavigationInfo(
            currentQuestionId,
            allQuestions.size,
            currentQuestionIndex,
            allQuestions.map { it.id }
        )
    }

    /**
     * 按请求时的会话快照加载对话消息，仅在请求仍有效时提交
     */
    private inner class ChatLoader(
        private val requestedChat: Search.Chat = currentChat.copy(),
        private val timestamp: Long = currentRequestId,
        private val isTopic: Boolean = isFollowLatest,
        private val generation: Long = requestTracker.currentSnapshot()
    ) {

        /**
         * A loader created while a stream runs never loads, so a chat published during streaming
         * keeps the current list.
         */
        init {
            // 启动异步加载，不阻塞创建线程
            if (!isStreaming()) {
                launchLoader()
            }
        }

        private val database = AppDatabase.instance
        private val dao = database.conversationDao()

        // 异步执行加载逻辑
        private fun launchLoader(): Job = viewModelScope.launchSafely(Dispatchers.IO) {
            // A chat without an id, or one already out of date, loads nothing.
            val conversationId = requestedChat.conversationId
            if (conversationId.isNullOrEmpty() || !isStillCurrent()) {
                return@launchSafely
            }
            // The local table keeps only rendered heights, so the conversation's tree comes from the server.
            val history = ApiClient.apiService().getBranchedChat(conversationId)
                .takeIf { it.isSuc }?.data?.messageTree.orEmpty()
            // The raw tree is kept when the cheaper check passes, even if the shown list is not
            // replaced below.
            if (isStillCurrent()) messages = history
            val messageList = mutableListOf<SearchMessage>()
            appendChainInternal(history.firstOrNull(), messageList)
            // The list is built only when every snapshot field still matches, including engine,
            // filter, title and the follow-latest flag.
            if (messageList.isEmpty() || !isFullyCurrent()) {
                return@launchSafely
            }
            // isTopic is passed as prepareMessage's isCache, so no realtime lookups start when the
            // snapshot followed the newest branch.
            val builtMessages = buildMessageListInternal(messageList, isTopic)
            runGuarded {
                messagesFlow.value = builtMessages
            }
        }

        /**
         * Runs block at most once, under lock, and only when the snapshot still matches the chat
         * and the coordinator accepts the switch generation. It returns true only when block ran.
         */
        private fun runGuarded(block: () -> Unit): Boolean {
            synchronized(lock) {
                if (requestedChat.conversationId != currentChat.conversationId
                    || requestedChat.engineType != currentChat.engineType
                    || requestedChat.filter != currentChat.filter
                    || requestedChat.title != currentChat.title
                    || isTopic != isFollowLatest
                    || !requestTracker.isSwitchCurrent(generation)) {
                    return false
                }

                var committed = false
                // The conditions are checked again inside the coordinator's callback because it
                // may run later. The committed flag keeps block from running twice if the callback
                // is called more than once.
                val commitAccepted = requestTracker.commitSwitchIfCurrent(generation) {
                    if (!committed) {
                        // Java monitors are reentrant, so taking the same lock again here cannot
                        // deadlock when the callback runs inside the outer synchronized block.
                        synchronized(this@SearchChatViewModel.lock) {
                            if (!committed
                                && requestedChat.conversationId == this@SearchChatViewModel.currentChat.conversationId
                                && requestedChat.engineType == this@SearchChatViewModel.currentChat.engineType
                                && requestedChat.filter == this@SearchChatViewModel.currentChat.filter
                                && requestedChat.title == this@SearchChatViewModel.currentChat.title
                                && isTopic == isFollowLatest) {
                                committed = true
                                block()
                                return@commitSwitchIfCurrent
                            }
                        }
                    }
                    // Not committing leaves `committed` false, so the result below reports no commit.
                }
                return commitAccepted && committed
            }
        }

        /**
         * Checks request, switch and conversation only, which is enough to keep the raw tree.
         */
        private fun isStillCurrent(): Boolean {
            return isRequestCurrent(timestamp) && requestTracker.isSwitchCurrent(generation) &&
                    requestedChat.conversationId == currentChat.conversationId
        }

        /**
         * Also requires the engine, filter, title and follow-latest flag to match, as needed
         * before the shown list is replaced.
         */
        private fun isFullyCurrent(): Boolean {
            return isRequestCurrent(timestamp) && requestTracker.isSwitchCurrent(generation) &&
                    requestedChat.conversationId == currentChat.conversationId &&
                    requestedChat.engineType == currentChat.engineType &&
                    requestedChat.filter == currentChat.filter &&
                    requestedChat.title == currentChat.title &&
                    isTopic == isFollowLatest
        }

        /**
         * 构建消息列表（内部实现）
         * 按两条一组处理：前一条为用户问题，后一条为回答
         */
        private fun buildMessageListInternal(messages: List<SearchMessage>, isTopic: Boolean): List<SearchMessage> {
            // Pairs arrive as question then answer, and each answer takes its question's text,
            // metadata and id. Navigation info is then computed for every built message.
            val chunked = messages.chunked(2)
            val finalMessages =
                chunked.map { messagePair ->
                    if (messagePair.size == 2) {
                        messagePair[1].apply {
                            title = messagePair[0].content?.text ?: ""
                            metadata = messagePair[0].metadata
                            userId = messagePair[0].id
                            prepareMessage(this, isTopic)
                        }
                    } else {
                        // The outer messages tree is named explicitly because the parameter hides
                        // it. A lone message takes its title from its parent there.
                        val message = findMessageById(
                            this@SearchChatViewModel.messages,
                            messagePair[0].parentId ?: ""
                        )
                        messagePair[0].apply {
                            title = message?.content?.text ?: ""
                            prepareMessage(this, isTopic)
                        }
                    }
                }.apply {
                    // Question navigation needs a userId, and answer navigation needs both ids. It
                    // is filtered by the answer's own engine type.
                    forEachIndexed { index, message ->
                        if (message.userId.isNotEmpty()) {
                            // 为用户消息设置导航信息
                            message.userNavigationInfo = buildNavigationInfo(message.userId, message.title)
                        }
                        // 为AI消息设置导航信息
                        if (message.id.isNotEmpty() && message.userId.isNotEmpty()) {
                            message.navigationInfo = getNavigationInfo(message.id, message.userId, message.engineType)
                        }
                    }
                }
            return finalMessages
        }

        /**
         * 沿 activeChildId（为空时取第一个子消息）向下收集消息链
         */
        private fun appendChainInternal(message: SearchMessage?, list: MutableList<SearchMessage>) {
            // Same walk as mergeMessageHistory: the active child, else the first child. It stops
            // at null or at an active id with no matching child.
            if (message == null) {
                return
            }
            list.add(message)
            val next = if (message.activeChildId == null) {
                message.children?.firstOrNull()
            } else {
                message.children?.firstOrNull { it.id == message.activeChildId }
            }
            appendChainInternal(next, list)
        }
    }
}
