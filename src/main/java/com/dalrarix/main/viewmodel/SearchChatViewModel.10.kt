package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope

import com.dalrarix.common.model.Search
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.utils.DecisionCache
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SiblingSwitchCoordinator
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.NavigationInfo
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.TopicChatGenerationGate
import com.dalrarix.network.database.AppDatabase
import com.dalrarix.network.event.EventReporter
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkStep
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import coroutine.launchSafely
import logging.AppLogger

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex

class SearchChatViewModel : BaseViewModel() {
    var count = 0
    lateinit var searchViewModel: SearchViewModel
    var messages: List<SearchMessage>? = null
    var paused = false
    var activeRequest: StreamApi? = null
    /**
     * 当前的请求ID
     */
    @Volatile
    private var currentRequestId: Long = 0L
    private val generationGate = TopicChatGenerationGate()
    private val requestTracker = SiblingSwitchCoordinator()
    private val lock = Any()
    private val mutex = Mutex()

    val consoleMessages = CopyOnWriteArrayList<ConsoleMessage>()
    val thinkNodes = CopyOnWriteArrayList<ThinKNodeData>()
    val deepThinkSteps = CopyOnWriteArrayList<DeepThinkStep>()
    private val chatTracker = DecisionCache()


    /**
     * 对话节点
     */
    private val chatState = MutableStateFlow(Search.Chat())
    var currentChat = Search.Chat()

    /**
     * Collects the current chat and message state into one payload for the log and the event
     * report. Keys in extra are added last, so they replace base keys of the same name.
     */
    private fun renderException(reason: String,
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

    val messagesFlow2: StateFlow<List<SearchMessage>> = messagesFlow

    private val stringEvents = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = stringEvents

    val countEvents = MutableSharedFlow<Int>()
    private var eventMap: MutableMap<String, List<SearchParams.EventItem>> = mutableMapOf()

    val errorFlow2: SharedFlow<GenerateError> = errorEvents

    val loadingFlow = MutableSharedFlow<Boolean>()

    val eventFlow = MutableSharedFlow<String>()

    var lastTitle = ""
    var currentKeyword = ""

    /**
     * 生成结束的事件流
     */
    val completionFlow: SharedFlow<Unit> = completionEvents

    /**
     * 创建搜索会话
     */
    fun createSearchSession(searchIDParams: HashMap<String, Any?>, searchKey: String, isFromEntrance: Boolean) {
        // The caller's map is copied, so adding question and searchFrom never changes
        // searchIDParams.
        var eventParams = HashMap<String, Any?>()
        eventParams.putAll(searchIDParams)
        eventParams["question"] = searchKey

        eventParams["searchFrom"] = QuoteUtils.getSourceType()
        EventReporter.report("search-create-session", eventParams)
        // The event is always reported, but a session is created only when the call does not come
        // from the entrance.
        if (!isFromEntrance) {
            getMainViewModel().createSession(eventParams)
        }
    }

    /**
     * 构建问题的导航信息：在同一分组内按问题内容去重后，定位当前问题的位置
     * @param questionId 当前问题ID
     * @param answerTime 按ID定位失败时用于按内容匹配的问题文本
     * @return 导航信息，问题不足两个或无法定位时为 null
     */
    fun buildNavigationInfo(questionId: String, answerTime: String?): NavigationInfo? {
        val messagesList = messages ?: return null
        if (questionId.isEmpty()) return null

        // 1. 有父消息时取父消息的子消息作为分组，否则使用整个消息列表
        val currentMessage = findMessageById(messagesList, questionId)
        val targetMessages = if (currentMessage?.parentId?.isNotEmpty() == true) {
            // If the parent cannot be found, the group is empty and the method returns null below.
            findMessageById(messagesList, currentMessage.parentId ?: "")?.children ?: emptyList()
        } else {
            messagesList
        }

        // 2. 只保留问题内容不为空且不重复的消息
        val seenQuestions = LinkedHashSet<CharSequence>()
        // Only the first message of each question text is kept, in list order. For example,
        // questions A, B, A give two entries, and the second A is dropped.
        val allQuestions = targetMessages.filter { message ->
            val questionText = QuoteUtils.getQuestionText(message.content?.text ?: "")
            if (questionText.isNotEmpty() && !seenQuestions.contains(questionText)) {
                seenQuestions.add(questionText)
                true
            } else {
                false
            }
        }
        // A single question has nothing to switch between, so no navigation is built.
        if (allQuestions.size <= 1) return null

        // 3. 先通过消息ID匹配，失败时通过问题内容匹配
        var currentQuestionIndex = allQuestions.indexOfFirst { it.id == questionId }
        // The message may have been removed as a duplicate above, so its text is matched against
        // answerTime instead.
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
         * Init runs in declaration order, so the loader starts as soon as the object is built,
         * using the snapshot taken by the default arguments. Nothing loads while streaming.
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
            val conversationId = requestedChat.conversationId
            // Before the database read, only the request, the switch generation and the
            // conversation are checked. The full check comes after the read, because the chat may
            // change meanwhile.
            if (conversationId.isNullOrEmpty() || !isStillCurrent()) {
                return@launchSafely
            }
            val history = dao.getHistoriesByConversationId(conversationId).map { it.toSearchMessage() }
            val messageList = mutableListOf<SearchMessage>()
            appendChainInternal(history.firstOrNull(), messageList)
            // An empty chain, or a chat that changed during the read, is dropped without touching
            // messagesFlow.
            if (messageList.isEmpty() || !isFullyCurrent()) {
                return@launchSafely
            }
            val builtMessages = buildMessageListInternal(messageList, isTopic)
            runGuarded {
                messagesFlow.value = builtMessages
            }
        }

        /**
         * Runs block only if the snapshot still matches currentChat, isFollowLatest and the switch
         * generation. Returns true only when the tracker accepted the commit and block actually
         * ran.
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
                // The fields are checked again inside the commit callback, under the same lock.
                // The committed flag makes block run at most once, even if the callback is invoked
                // more than once.
                val commitAccepted = requestTracker.commitSwitchIfCurrent(generation) {
                    if (!committed) {
                        synchronized(this@SearchChatViewModel.lock) {
                            if (!committed
                                && requestedChat.conversationId == this@SearchChatViewModel.currentChat.conversationId
                                && requestedChat.engineType == this@SearchChatViewModel.currentChat.engineType
                                && requestedChat.filter == this@SearchChatViewModel.currentChat.filter
                                && requestedChat.title == this@SearchChatViewModel.currentChat.title
                                && isTopic == isFollowLatest) {
                                committed = true
                                block()
                                return@commitSwitchIfCurrent true
                            }
                        }
                    }
                    // Returning false tells the tracker the commit did not happen.
                    false
                }
                return commitAccepted && committed
            }
        }

        private fun isStillCurrent(): Boolean {
            return isRequestCurrent(timestamp) && requestTracker.isSwitchCurrent(generation) &&
                    requestedChat.conversationId == currentChat.conversationId
        }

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
            // Pairs are question then answer. For example, 5 messages give [0,1], [2,3], [4]. The
            // answer takes the question's text, metadata and id. A trailing single message gets
            // its title from the parent found in the current messages.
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
                        val message = findMessageByConversation(
                            this@SearchChatViewModel.messages,
                            messagePair[0].parentId ?: ""
                        )
                        messagePair[0].apply {
                            title = message?.content?.text ?: ""
                            prepareMessage(this, isTopic)
                        }
                    }
                }.apply {
                    // Navigation is built from the view model's messages, not from this new list.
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
            if (message == null) {
                return
            }
            list.add(message)
            // A null activeChildId follows the first child. A set id that matches no child ends
            // the chain. Each step adds one level of recursion.
            val next = if (message.activeChildId == null) {
                message.children?.firstOrNull()
            } else {
                message.children?.firstOrNull { it.id == message.activeChildId }
            }
            appendChainInternal(next, list)
        }
    }

}
