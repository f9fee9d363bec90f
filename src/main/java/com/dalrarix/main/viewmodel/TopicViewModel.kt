package com.dalrarix.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.main.utils.TopicMessageTreeUtils
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.TopicChatResumeHelper
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import com.dalrarix.network.params.VideoProgressReq
import kotlinx.coroutines.launch

class TopicViewModel : ViewModel() {
    /**
     * This runs under stateLock and resets only when the callback belongs to the same query.
     * Callbacks from an older stream change nothing.
     */
    inner class ActiveRequestResetHandler(
        private val activeRequest: ChatSnapshot
    ) : (StreamApi) -> Unit {
        override fun invoke(callbackApi: StreamApi) {
            synchronized(stateLock) {
                if (isSameQuery(activeRequest, callbackApi)) {
                    activeRequest.timelines.clear()
                    filesStateHolder.value = null
                }
            }
        }
    }

    /**
     * 保存视频播放进度
     * @param fileId 文件唯一ID
     * @param position 当前播放位置
     */
    private fun saveVideoProgress(fileId: String, position: Int) {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. Nothing is
        // done with the result.
        viewModelScope.launch {
            ApiClient.api.updateFileVideoProgress(fileId, VideoProgressReq(position))
        }
    }

    private fun refreshMessageTree(
        allowInterruptedRecovery: Boolean,
        requestGeneration: Long,
        msg: TopicMessage,
        requestConversationId: String,
        requestSiblingGeneration: Long,
        requestKey: String
    ) {
        viewModelScope.launch {
            // This starts as allowInterruptedRecovery so that if getMessageTree throws, the
            // finally block still considers recording a pending recovery. Once a response arrives,
            // only a failed response keeps it true.
            var shouldRelease = allowInterruptedRecovery

            try {
                createApiFlow("refresh_tree_start", requestGeneration, msg)

                val res = ApiClient.api.getMessageTree(requestConversationId)
                shouldRelease = allowInterruptedRecovery && !res.isSuc

                // The network call suspends, so the conversation or sibling generation may have
                // moved on by now. Re-check before touching any state, because an old tree must
                // not overwrite a newer conversation.
                if (!isMessageCurrent(requestGeneration, requestConversationId, msg, allowInterruptedRecovery) ||
                    !searchJobs.isCurrent(requestSiblingGeneration)
                ) {
                    createApiFlow("stale_refresh_tree", requestGeneration, msg)
                    return@launch
                }

                val newMessage = res.data?.activePathMessages?.getOrNull(0)
                val data = res.data?.messageTree

                if (res.isSuc && newMessage != null && data != null) {
                    val shouldValidateActivePath =
                        (res.data?.activePathMessages ?: emptyList()).isNotEmpty() ||
                            (res.data?.currentLeafId ?: "").isNotEmpty()
                    // Skip when msg is not on the server's active chain, so a reply on another
                    // branch leaves the local tree unchanged.
                    if (shouldValidateActivePath &&
                        !isMessageInChain(
                            data,
                            res.data?.activePathMessages,
                            res.data?.currentLeafId ?: "",
                            msg.id,
                            allowInterruptedRecovery
                        )
                    ) {
                        createApiFlow("skip_refresh_tree_inactive_branch", requestGeneration, msg)
                        return@launch
                    }

                    // No node with the active path's first id means nothing to merge. The finally
                    // block still runs.
                    val matched = data.findLast { it.id == newMessage.id } ?: return@launch
                    val metaHistory = filterMessages(data, matched.id)
                    val metaUserMessage = findMessage(metaHistory, msg.parentId.orEmpty())
                    val metaAssistantMessage = findMessage(metaHistory, msg.id)
                        ?.let { TopicChatResumeHelper.preserveLocalTerminalMessage(msg, it, allowInterruptedRecovery) }

                    // 使用后端当前激活分支替换本地整条分支，保留当前发起请求分支作为兜底。
                    val updates = listOfNotNull(metaUserMessage, metaAssistantMessage ?: msg)
                    val nextMessages = TopicMessageTreeUtils.mergeActivePath(
                        TopicMessageTreeUtils.replaceWithActivePath(metaHistory, updates),
                        updates
                    )

                    // 先回写消息，允许中断恢复时仍在进行中的助手消息标记为未完成。
                    metaUserMessage?.let { applyMessageUpdate(it, false, nextMessages) }
                    // The identity check stops the same object from being applied twice when user
                    // and assistant resolve to one message.
                    if (metaAssistantMessage != null && metaAssistantMessage !== metaUserMessage) {
                        applyMessageUpdate(metaAssistantMessage, false, nextMessages)
                        if (allowInterruptedRecovery &&
                            metaAssistantMessage.status == MessageStatus.WIP.status
                        ) {
                            // Under recovery, a still-WIP assistant message is flagged as not
                            // finished so it is not treated as complete.
                            metaAssistantMessage.content?.extra?.finished = false
                        }
                    }

                    // 提交前再次校验请求世代，防止过期结果修改当前会话树。
                    if (!isMessageCurrent(requestGeneration, requestConversationId, msg, allowInterruptedRecovery) ||
                        !searchJobs.isCurrent(requestSiblingGeneration)
                    ) {
                        createApiFlow("stale_refresh_tree_after_prepare", requestGeneration, msg)
                        return@launch
                    }

                    // 在锁内复验请求仍为当前请求后再提交。
                    val committed = synchronized(messageLock) {
                        // Every condition is checked again under messageLock. msg must still be in
                        // messages. commitIfCurrent comes last, so short-circuiting means the tree
                        // is committed only when all earlier checks pass.
                        requestGeneration == currentGeneration &&
                            requestConversationId == (topicSummary ?: "") &&
                            searchJobs.isCurrent(requestSiblingGeneration) &&
                            TopicMessageMergeHelper.findMessageIndex(messages.value, msg) >= 0 &&
                            treeActions.commitIfCurrent(
                                requestGeneration,
                                CommitTreeAction(this@TopicViewModel, nextMessages, metaAssistantMessage, metaUserMessage)
                            )
                    }
                    if (!committed) {
                        createApiFlow("stale_refresh_tree_before_commit", requestGeneration, msg)
                        return@launch
                    }

                    // The request is marked completed only after a successful commit. Stale or
                    // skipped results leave it unmarked.
                    requestTracker.markCompleted(requestKey)

                    createApiFlow("refresh_tree_success", requestGeneration, msg)

                    // 允许中断恢复时补齐消息状态。
                    if (allowInterruptedRecovery &&
                        updateMessagesById(
                            listOfNotNull(metaUserMessage, metaAssistantMessage),
                            requestConversationId,
                            requestSiblingGeneration,
                            true
                        )
                    ) {
                        // Topic messages are only updated when updateMessagesById reports success.
                        updateTopicMessages(
                            listOfNotNull(metaUserMessage, metaAssistantMessage),
                            requestGeneration,
                            requestConversationId,
                            requestSiblingGeneration,
                            true
                        )
                    }
                } else {
                    createApiFlow("refresh_tree_empty", requestGeneration, msg)
                }
            } finally {
                // Only the request whose key still matches queryText clears loadJob and
                // searchKeyword. This block runs on every early return too.
                if (requestKey == queryText) {
                    // 根据最新消息状态决定是否记录待恢复的中断请求。
                    if (shouldRelease) {
                        synchronized(messageLock) {
                            // A negative index from findMessageIndex yields null here rather than
                            // throwing.
                            val latestMessage = messages.value.getOrNull(
                                TopicMessageMergeHelper.findMessageIndex(messages.value, msg)
                            )
                            // A recovery is recorded only for a message that ended in ERROR, was
                            // not stopped by the user and has a non-empty id.
                            if (isRequestCurrent(requestGeneration) &&
                                requestConversationId == (topicSummary ?: "") &&
                                searchJobs.isCurrent(requestSiblingGeneration) &&
                                latestMessage != null &&
                                latestMessage.status == MessageStatus.ERROR.status &&
                                !latestMessage.isStoped &&
                                latestMessage.id.isNotEmpty()
                            ) {
                                pendingChatRecovery =
                                    PendingInterruptedChatRecovery(
                                        latestMessage.id,
                                        requestConversationId,
                                        requestSiblingGeneration
                                    )
                            }
                        }
                    }
                    loadJob = null
                    searchKeyword = null
                }

                // 释放请求槽位。
                requestTracker.cancel(requestKey)
            }
        }
    }

    /**
     * Binds the snapshot taken when the request started, so stream data is routed to that request.
     */
    inner class CallbackDataHandler(
        private val activeRequest: ChatSnapshot
    ) : (String, StreamApi) -> Unit {
        override fun invoke(data: String, callbackApi: StreamApi) {
            requestStream(data, callbackApi, activeRequest)
        }
    }
}
