package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.utils.DecisionCache
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.Content
import com.dalrarix.network.bean.Extra
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.bean.TextItem
import com.dalrarix.network.bean.TopicChatGenerationGate
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.DeepThinkStep
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinKNodeData
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject
import coroutine.CoroutineLauncher
import api.ApiClient

class SearchChatViewModel : BaseViewModel() {
    var callback: SearchChatCallback? = null

    var selectedIndex = 0

    var cachedMessages: List<SearchMessage>? = null

    @Volatile
    private var isChatStreaming = false

    var blockNavigationOnFinish = false

    private var activeRequest: StreamApi? = null

    @Volatile
    private var currentRequestId = 0L
    private val generationGate = TopicChatGenerationGate()

    private val lock = Any()
    private val mutex = Mutex()
    private val textItems = CopyOnWriteArrayList<TextItem>()
    private val consoleMessages = CopyOnWriteArrayList<ConsoleMessage>()

    // 用于存储思考节点
    private val thinkNodes = CopyOnWriteArrayList<ThinKNodeData>()

    // 深度思考步骤
    private val deepThinkSteps = CopyOnWriteArrayList<DeepThinkStep>()

    // 智能研究的步骤
    private val strongResearchSteps = CopyOnWriteArrayList<SearchParams.StrongResearchStepData>()
    private val chatTracker = DecisionCache()

    private val chatState = MutableStateFlow(Search.Chat())

    var autoScroll = true

    private val messagesFlow =
        MutableStateFlow<List<SearchMessage>>(emptyList())

    private val errorFlow: SharedFlow<String> = stringEvents


    private var organizationMap = mutableMapOf<String, List<SearchParams.OrgnizationItem>>()

    private val eventFlow = MutableSharedFlow<String>()

    /**
     * An existing content object is kept; only a null one is replaced with an empty one.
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
        // A bare "[DONE]" counts as "done". Any other payload that is not a JSON object yields an
        // empty type, so the frame is not treated as terminal.
        val frameType = if (payload == "[DONE]") {
            "done"
        } else {
            runCatching { JSONObject(payload).optString("type") }.getOrDefault("")
        }
        if (frameType != "done" && frameType != "generated") return false

        // The check and the teardown share the lock, so a frame from a superseded stream returns
        // false and leaves the newer request's state alone.
        synchronized(lock) {
            if (!isRequestCurrent(requestId)) return false

            // Errors from closing are swallowed, so the teardown below always runs.
            runCatching { streamApi.close() }
            activeRequest = null
            // Storing the invalidated id makes isRequestCurrent fail for any later frame from this
            // stream.
            val terminalRequestId = generationGate.invalidate()
            currentRequestId = terminalRequestId
            isChatStreaming = false
            SearchMessageMergeHelper.markTerminalAfterParseFailure(message)
            renderException(
                name = "stream_terminal_parse_error",
                message = message,
                extra = mapOf("frameType" to frameType)
            )
            // The emit uses the fresh terminal id, so the final message still counts as current.
            emitChatDataIfCurrent(terminalRequestId, message)
        }
        return true
    }

    fun clearStreamBuffers() {
        textItems.clear()
        consoleMessages.clear()
        thinkNodes.clear()
        deepThinkSteps.clear()
        strongResearchSteps.clear()
    }


    fun refreshMessageTree(
        msg: SearchMessage,
        block: (SearchMessage) -> Unit
    ): Job {
        return CoroutineLauncher.launch(viewModelScope) {
            // These ids are captured before the network call so the result can be dropped if the
            // chat or request changes meanwhile.
            val requestId = currentRequestId
            val conversationId = getCurrentChat().conversationId
            val requestToken = requestTracker.currentId()
            if (!isMessageCurrent(requestId, conversationId, msg)) return@launch
            if (!requestTracker.isCurrent(requestToken)) return@launch

            val apiService = ApiClient.create()
            val res = apiService.getBranchedChat(conversationId)
            // This is checked again after the suspending call, since the conversation may have
            // switched while it ran.
            if (!isMessageCurrent(requestId, conversationId, msg)) return@launch
            if (!requestTracker.isCurrent(requestToken)) return@launch
            if (res.isSuc()) {
                val chat = res.data
                val tree = chat?.messageTree ?: emptyList()
                val activePath = chat?.activePathMessages ?: emptyList()
                // A head is taken from the active path only while following the latest message.
                // Otherwise the tree search below is used.
                val activeHead = if (isFollowLatest()) activePath.firstOrNull() else null
                val branchBackedActiveHead = activeHead?.id
                    ?.let { SearchMessageMergeHelper.findMessageById(tree, it) }
                // The tree's copy of the head is preferred. The raw head is used only when the
                // tree lacks it.
                val targetMessage =
                    activeHead
                        ?.takeIf { branchBackedActiveHead == null }
                        ?: branchBackedActiveHead
                        ?: tree.findLast { message ->
                            if (activeHead != null) {
                                message.id == activeHead.id &&
                                    message.content?.text == activeHead.content?.text
                            } else {
                                // With no head, the last tree message whose engine type, filter
                                // and question text match the current chat is chosen.
                                message.engineType.orEmpty() == getCurrentChat().engineType &&
                                    message.filter == getCurrentChat().filter &&
                                    QuoteUtils.getQuestionText(message.content?.text.orEmpty()) == getCurrentChat().title
                            }
                        }
                if (targetMessage != null) {
                    if (activeHead != null && branchBackedActiveHead == null) {
                        submitResultMap(
                            "refresh_tree_active_head_not_in_tree",
                            targetMessage,
                            mapOf(
                                "messageTreeSize" to tree.size,
                                "activePathSize" to activePath.size,
                                "currentMessageId" to msg.id
                            )
                        )
                    }
                    val mergedHistoryMessages =
                        mergeMessages(res.data?.messageTree, targetMessage.id)
                    // An empty msg id never matches, so no assistant message is appended in that
                    // case.
                    val currentAssistantMessage =
                        activePath.findLast {
                            msg.id.isNotEmpty() &&
                                it.role == "ASSISTANT" &&
                                it.id == msg.id
                        }
                    var committedMessage: SearchMessage? = null
                    // The commit repeats the conversation and token checks under the lock and goes
                    // through the gate, so a stale refresh cannot overwrite messagesFlow.
                    val commitAccepted = synchronized(lock) {
                        val accepted =
                            getCurrentChat().conversationId == conversationId &&
                                requestTracker.isCurrent(requestToken) &&
                                generationGate.commitIfCurrent(requestId) {
                            if (currentAssistantMessage != null) {
                                val messageIndex = messagesFlow.value.indexOfFirst {
                                    it.id == currentAssistantMessage.id
                                }
                                if (messageIndex >= 0) {
                                    // If either field is missing, both are copied from the
                                    // displayed copy of the same message.
                                    if (currentAssistantMessage.isChapter == null ||
                                        currentAssistantMessage.thinkTitle == null
                                    ) {
                                        currentAssistantMessage.isChapter =
                                            messagesFlow.value[messageIndex].isChapter
                                        currentAssistantMessage.thinkTitle =
                                            messagesFlow.value[messageIndex].thinkTitle
                                    }

                                    mergedHistoryMessages.add(currentAssistantMessage)
                                } else {
                                    mergedHistoryMessages.add(currentAssistantMessage)
                                }
                            }
                            messagesFlow.value = mergedHistoryMessages
                            committedMessage = currentAssistantMessage
                            }
                        accepted
                    }
                    // A rejected commit skips the callback entirely.
                    if (!commitAccepted) return@launch
                    // The callback runs outside the lock and only for a committed assistant
                    // message that is still current.
                    committedMessage?.takeIf {
                        isMessageCurrent(requestId, conversationId, it) &&
                            requestTracker.isCurrent(requestToken)
                    }?.let(block)
                }
            }
        }
    }

    fun resetScroll() {
        autoScroll = true
        ScrollState()
    }

    fun removeMessages(messagesToRemove: List<SearchMessage>) {
        // Matching uses isSameMessage rather than equality; update applies the filter atomically
        // against concurrent writers.
        messagesFlow.update { current ->
            current.filter { message ->
                messagesToRemove.none { SearchMessageMergeHelper.isSameMessage(it, message) }
            }
        }
    }

}
