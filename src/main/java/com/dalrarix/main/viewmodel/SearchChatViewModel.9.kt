package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.bean.PageIndex
import com.dalrarix.main.utils.SiblingSwitchCoordinator
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.database.AppDatabase
import com.dalrarix.network.params.DeepThinkStep
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import coroutine.CoroutineLauncher
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex

class SearchChatViewModel : BaseViewModel() {

    lateinit var mainViewModel: SearchResultViewModel

    var pendingCount: Int = 0

    var messages: MutableList<SearchMessage>? =
        null
    var currentTopicId: String? = null

    @Volatile
    var isStreaming: Boolean = false
    var isPaused: Boolean = false
    var activeRequest: StreamApi? = null
    private val requestTracker = SiblingSwitchCoordinator()
    private val lock = Object()
    private val mutex = Mutex()
    val thinkNodeList: CopyOnWriteArrayList<ThinKNodeData> =
        CopyOnWriteArrayList()
    val deepThinkSteps: CopyOnWriteArrayList<DeepThinkStep> =
        CopyOnWriteArrayList()
    private val pageIndexComparator =
        java.util.Comparator<PageIndex> { a, b -> comparePageIndex(a, b) }

    private val _chatState: MutableStateFlow<Search.Chat> =
        MutableStateFlow(Search.Chat())
    var currentChat: Search.Chat = Search.Chat()

    private val messageEvents = MutableSharedFlow<SearchMessage>()

    private val stringEvents = MutableSharedFlow<String>()
    val errorFlow: SharedFlow<String> = stringEvents
    val countEvents = MutableSharedFlow<Int>()

    var eventMap: Map<String, List<SearchParams.EventItem>> =
        LinkedHashMap()
    var currentKeyword: String = ""


    /**
     * 停止生成消息
     * @param message 待停止的消息对象
     */
    fun abortMessage(message: SearchMessage) {
        // Invalidate any sibling switch first, so a switch already past its early checks cannot
        // overwrite the aborted state.
        requestTracker.invalidateSwitch()
        // The abort flags are set under the same lock the switch commit uses, and the generation
        // from invalidateRequest decides whether the emit below still applies.
        val chatDataGeneration = synchronized(lock) {
            val generation = invalidateRequest()
            isStreaming = false
            message.answerEnd = true
            message.stoped = true
            message.status = MessageStatus.ABORTED.status
            message.content?.extra?.finished = true
            generation
        }
        emitChatDataIfCurrent(chatDataGeneration, message)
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
        val rawResolve = message.conversationId ?: ""
        // Fall back to the current chat's conversation when the message has none
        val resolve = if (rawResolve.isEmpty()) {
            currentChat.conversationId
        } else {
            rawResolve
        }
        // Nothing happens without a conversation id from the message or the current chat, or
        // without a message id.
        if (resolve.isEmpty()) return
        if (message.id.isEmpty()) return
        launchPathUpdate(
            SwitchChatMessageCoroutine(
                pathId,
                this,
                resolve,
                onPathSelected,
                message
            )
        )
    }

    /**
     * 切换到指定的兄弟消息 同时按要求确保其内容已加载
     * @param currentMsg 当前的消息对象
     * @param siblingId 兄弟消息ID
     */
    fun switchToSibling(currentMsg: SearchMessage, siblingId: String, resume: Boolean) {
        // Starting a switch under the lock returns a generation; any later switch or abort makes
        // it stale, and every check below compares against it.
        val switchGeneration = synchronized(lock) {
            requestTracker.beginSwitch()
        }
        launchPathUpdate {
            val requestId = getCurrentRequestId()
            val conversationId = currentChat.conversationId
            val systemPromptId = currentChat.engineType
            // The request, conversation, message and switch generation are checked again after
            // each suspending step, because any of them may change while this coroutine waits.
            if (
                !isMessageCurrent(requestId, conversationId, currentMsg)
                || !requestTracker.isSwitchCurrent(switchGeneration)
            ) return@launchPathUpdate

            var sourceMessages = messages ?: return@launchPathUpdate
            var targetMessage =
                findMessageByConversation(sourceMessages, siblingId) ?: return@launchPathUpdate
            val enginePreferredChild =
                targetMessage.children?.firstOrNull { it.engineType == systemPromptId }
            // Prefer the child produced by the current engine before walking the history, so the
            // WIP check follows that branch.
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


            // The fetched tree replaces sourceMessages and the target is looked up again in it, so
            // the engine preference is applied a second time below.
            if (needsServerRefresh) {
                val response = ApiClient.getApiService().getBranchedChat(
                    conversationId,
                )
                if (
                    !isMessageCurrent(requestId, conversationId, currentMsg)
                    || !requestTracker.isSwitchCurrent(switchGeneration)
                ) return@launchPathUpdate
                if (!response.isSuc) return@launchPathUpdate
                val refreshData =
                    response.data ?: return@launchPathUpdate
                sourceMessages = refreshData.messageTree ?: return@launchPathUpdate
                targetMessage =
                    findMessageByConversation(sourceMessages, siblingId)
                        ?: return@launchPathUpdate
            }
            val targetMessages = mutableListOf<SearchMessage>()
            // An assistant target gets its parent question added first, so the merged list keeps
            // question/answer order for the pairing below.
            if (targetMessage.role.equals("ASSISTANT", ignoreCase = true)) {
                targetMessage.userId = targetMessage.parentId ?: ""
                findMessageByConversation(sourceMessages, targetMessage.parentId ?: "")?.let {
                    targetMessages.add(it)
                }
            }
            val engineTargetMessage = targetMessage.children?.firstOrNull { it.engineType == systemPromptId }
            engineTargetMessage?.id?.let { targetMessage.activeChildId = it }

            mergeMessageHistory(targetMessage, targetMessages)
            // An empty history leaves the chat unchanged.
            if (targetMessages.isEmpty()) return@launchPathUpdate
            val localRepository = AppDatabase.getInstance().conversationDao
            // Restore cached HTML heights from the local database before anything is displayed.
            targetMessages.forEach { item ->
                localRepository.queryFinalHtmlHeight(item.id)?.let { item.finalHtmlHeight = it }
            }
            if (
                !isMessageCurrent(requestId, conversationId, currentMsg)
                || !requestTracker.isSwitchCurrent(switchGeneration)
            ) return@launchPathUpdate

            // Pair each question with its answer; a lone message is titled from the target's user message
            val conversationDisplayMessages = targetMessages.chunked(2).map { pair ->
                if (pair.size == 2) {
                    pair[1].also {
                        it.title = pair[0].content?.text ?: ""
                        it.metadata = pair[0].metadata
                        it.userId = pair[0].id
                        prepareMessage(it, true)
                    }
                } else {
                    val old =
                        findMessageByConversation(sourceMessages, targetMessage.userId)
                    pair[0].also {
                        it.title = old?.content?.text ?: ""
                        prepareMessage(it, true)
                    }
                }
            }

            // The callback runs only when the tracker actually performs the action, so both the
            // returned value and this flag must be true.
            var acceptedSwitch = false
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
            // Checked again under the lock, because the current chat or the switch may have
            // changed since the check above.
            val committed = synchronized(lock) {
                if (
                    conversationId != currentChat.conversationId
                    || !requestTracker.isSwitchCurrent(switchGeneration)
                ) return@synchronized false

                // The gate compares the request id read now with the one captured at the start;
                // the merge callback records whether the merge ran.
                chatGenerationGate.commitIfCurrent(
                    getCurrentRequestId(),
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
            if (!committed || !mergeCommitted) {
                return@launchPathUpdate
            }
            // A last check before emitting completion, so a superseded switch neither signals
            // completion nor resumes streaming.
            if (
                !requestTracker.isSwitchCurrent(switchGeneration)
                || !isRequestCurrentStatic(requestId)
                || conversationId != currentChat.conversationId
            ) {
                return@launchPathUpdate
            }
            completionEvents.emit(Unit)
            val resumedMessage = SearchMessageMergeHelper.lastResumableMessage(conversationDisplayMessages)
            // When the shown branch ends in a resumable message, streaming for it resumes under
            // this switch's generation.
            if (resumedMessage != null) {
                applyMessageUpdate(
                    action = "",
                    message = resumedMessage,
                    lastMessageId = resumedMessage.id,
                    pathType = 2,
                    chatDataGeneration = switchGeneration
                )

            }
        }

    }
}
