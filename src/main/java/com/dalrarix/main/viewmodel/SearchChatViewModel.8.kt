package com.dalrarix.main.viewmodel

import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.main.bean.PageIndex
import com.dalrarix.main.utils.DecisionCache
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SiblingSwitchCoordinator
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.UniqueKeyCollector
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.NavigationInfo
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.GenerateError
import java.util.Date
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import theme.ThemeManager

// Excerpt: the chat-state part of SearchChatViewModel. It holds the flows and fields that
// track the current chat, builds request parameters, finds navigation between sibling answers,
// and starts and sends chat requests. Members used here but declared in other parts:
//   val messagesFlow: MutableStateFlow<List<SearchMessage>>
//   val messageEvents: MutableSharedFlow<SearchMessage>
//   val messagePairEvents: MutableSharedFlow<Pair<SearchMessage, String>>
//   val countEvents: MutableSharedFlow<Int>
//   val completionEvents: MutableSharedFlow<Unit>
//   fun isRequestCurrent(generation: Long): Boolean
//   fun startRequestJob(api: StreamApi, searchMessage: SearchMessage, userMessage: SearchMessage?, generation: Long, interruptionResumeAttempts: Int, verbosity: String?, originText: String?, reason: String): Job
//   fun comparePageIndex(left: PageIndex, right: PageIndex): Int  // companion
//   fun startChatResumeCoroutine(model: SearchChatViewModel, startSiblingGeneration: Long, query: String, searchMessage: SearchMessage, userMessage: SearchMessage?, regenerateId: String?, type: Int, verbosity: String?, originText: String?, interruptionResumeAttempts: Int)
//   fun launchPathUpdate(block: suspend () -> Unit): Job
//   fun parseChat(data: String, api: StreamApi, searchMessage: SearchMessage, userMessage: SearchMessage?, generation: Long): Any?
//   fun startGeneration(): Long
//   fun clearCaches()
//   fun emitMindMapIfCurrent(generation: Long, reset: Boolean)
//   fun findMessageById(list: List<SearchMessage>, id: String): SearchMessage?
//   fun createSearchSession(searchIDParams: HashMap<String, Any>, searchKey: String, hasHistory: Boolean)
class SearchChatViewModel : BaseViewModel() {
    companion object {
        private const val CHAT_API_PATH = "/api/search/chat"
    }

    lateinit var searchViewModel: SearchViewModel
    var currentTopicId: String? = null
    lateinit var chatSession: SearchResultViewModel
    var anchorIndex: Int = 0

    var messages: List<SearchMessage>? = null

    @Volatile
    var streaming: Boolean = false

    private var paused: Boolean = false
    private var activeRequest: StreamApi? = null

    private val requestTracker = SiblingSwitchCoordinator()
    private val lock = Any()
    private val mutex = Mutex()
    private val chatMessageStore = UniqueKeyCollector()
    private val chatTracker = DecisionCache()
    private val pageIndexComparator = Comparator<PageIndex> { left, right ->
        SearchChatViewModel.comparePageIndex(left, right)
    }

    private val chatState = MutableStateFlow(Search.Chat())
    var currentChat: Search.Chat = Search.Chat()

    var pendingChat = Search.Chat()

    val messagesFlow2: StateFlow<List<SearchMessage>> = messagesFlow
    val messageFlow: SharedFlow<SearchMessage> = messageEvents
    val stringEvents = MutableSharedFlow<String>()
    val messagePairFlow: SharedFlow<Pair<SearchMessage, String>> = messagePairEvents
    val countFlow: SharedFlow<Int> = countEvents
    var lastAnswer = ""
    private val errorEvents = MutableSharedFlow<GenerateError>()
    val indexedMessageEvents = MutableSharedFlow<Pair<SearchMessage, Int>>()
    var currentKeyword: String = ""
    val answerFlow: SharedFlow<Unit> = completionEvents

    private fun buildParams(
        markdownContent: String,
        messageId: String?,
        type: Int,
        verbosity: String,
        theme: String?,
        originText: String?,
    ): MutableMap<String, Any?> {
        // A voice answer language overrides the app language. Any value other than "en" is sent as
        // Chinese.
        val lang = currentChat.voiceAnswerLang
            ?: AppPreferences.instance.lang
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
        // This is the user message that is embedded in "messages" for type 0. It mirrors the
        // engine, mode, model and output fields of params.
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

        // The theme is sent only for non-deep-research modes without beautified output.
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
        // Any non-empty verbosity is sent as "high". The incoming value itself is never forwarded.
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
        currentChat.voiceAnswerStyle?.let { style ->
            val styleValue = style.toInt()
            params["bulletPointEnable"] = styleValue == 1
            params["inInterview"] = styleValue == 2
        }
        when (type) {
            0 -> {
                if (!currentTopicId.isNullOrEmpty()) {
                    params["parentMessageId"] = currentTopicId
                    messageMap["parentId"] = currentTopicId
                }
                val isDeepSearch = currentChat.mode == "think-research"
                // Deep research sends the raw title. Other modes send the generated title.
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

        // A new question (type 0) carries the user message in "messages". Regenerate (1) and
        // resume (2) carry a client token and an empty "message" list instead.
        if (type == 0) {
            params["messages"] = listOf(messageMap)
        } else {
            params["token"] = ClientInfoUtils.buildEncryptedPayload()
            params["message"] = emptyList<Any?>()
        }
        return params
    }

    fun getNavigationInfo(
        answerId: String,
        parentId: String?,
        modelName: String?
    ): NavigationInfo? {
        // parentId is the question the answer belongs to. Null is returned when messages are not
        // loaded or either id is missing.
        val currentMessages = messages ?: return null
        if (answerId.isEmpty() || parentId.isNullOrEmpty()) return null

        // 1. 获取当前消息
        val currentMessage = findMessageById(currentMessages, parentId) ?: return null

        // 2. 获取所有相关问题
        val siblings = if (!currentMessage.parentId.isNullOrEmpty()) {
            findMessageById(currentMessages, currentMessage.parentId ?: "")?.children ?: emptyList()
        } else {
            currentMessages
        }

        // 3. 过滤出所有相关问题
        val relatedQuestions = siblings.filter { question ->
            val content = question.content?.text ?: ""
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

        // A single answer has nothing to navigate to.
        if (allAnswers.size <= 1) return null

        val currentIndex = allAnswers.indexOfFirst { it.id == answerId }
        if (currentIndex < 0) return null

        return NavigationInfo(
            currentMessageId = answerId,
            totalCount = allAnswers.size,
            currentIndex = currentIndex,
            messageIds = allAnswers.map { it.id })
    }

    /**
     * The timestamp has millisecond precision and no zone offset.
     */
    fun formatNow(): String {
        return TimeUtils.format(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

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
        // Without a caller-supplied generation, the pending sibling switch is invalidated and its
        // new generation is used.
        val startSiblingGeneration = requestGeneration ?: requestTracker.invalidateSwitch()
        launchPathUpdate {
            // The chat waits until queued server-side sibling switches finish, so it continues
            // from the switched branch.
            requestTracker.runAfterPendingServerSwitches {
                startChatResumeCoroutine(
                    model = this@SearchChatViewModel,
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
        // Starting a generation, clearing caches and resetting the streaming flags happen as one
        // step under the lock. Callbacks holding an older generation then fail isRequestCurrent.
        val streamGeneration = synchronized(lock) {
            val generation = startGeneration()
            clearCaches()
            streaming = true
            paused = false
            generation
        }
        emitMindMapIfCurrent(streamGeneration, reset = false)
        val params = buildParams(
            markdownContent,
            messageId,
            type,
            verbosity = verbosity ?: "",
            theme = searchMessage.outputTheme,
            originText
        )
        // mutableMapOf returns a LinkedHashMap, which is a HashMap, so this cast succeeds at
        // runtime.
        val searchIDParams = params as HashMap<String, Any>
        val hasMessages = messagesFlow2.currentValue
        // History counts only when the flow already holds more than one message. A null list
        // counts as none.
        createSearchSession(searchIDParams, markdownContent, hasMessages?.size?.let { it > 1 } ?: false)
        searchMessage.conversationId = currentChat.conversationId
        userMessage?.conversationId = currentChat.conversationId
        userMessage?.parentId = currentTopicId
        synchronized(lock) {
            // Another sendMessage may have started a newer generation while params and the session
            // were being built. If so, this request is dropped before any StreamApi is created.
            if (!isRequestCurrent(streamGeneration)) return
            activeRequest = StreamApi(CHAT_API_PATH)
                .withParams(params)
                .withPostBody()
                .withOnDataReceive { data, api ->
                    parseChat(data, api, searchMessage, userMessage, streamGeneration)
                }
                .withOnInterrupted { reason, api ->
                    startRequestJob(
                        api,
                        searchMessage,
                        userMessage,
                        streamGeneration,
                        interruptionResumeAttempts,
                        verbosity,
                        originText,
                        reason.name
                    )
                }
                .withOnReconnect {
                    // Reconnect runs under the same lock as the send path, so a newer generation's
                    // state cannot be cleared or unpaused by a stale stream.
                    synchronized(lock) {
                        if (!isRequestCurrent(streamGeneration)) {
                            return@withOnReconnect
                        }
                        paused = false
                        clearCaches()
                        if (searchMessage.id.isNotEmpty()) {
                            // On reconnect the request is rebuilt as type 2 with this answer's id,
                            // so the stream resumes that answer instead of posting the question
                            // again. This only happens once the answer id is known. The empty
                            // markdown is unused because type 2 sends no messages list.
                            it.withParams(
                                buildParams(
                                    "",
                                    searchMessage.id,
                                    2,
                                    verbosity ?: "",
                                    searchMessage.outputTheme,
                                    originText
                                )
                            )
                        }
                    }
                }
                .restart()
        }
        // The beautify setting is reset only after the request has been built, so it applies to
        // this one send only.
        AppPreferences.instance.beautifyOutput = false
        currentChat.beautifyOutput = false
    }
}
