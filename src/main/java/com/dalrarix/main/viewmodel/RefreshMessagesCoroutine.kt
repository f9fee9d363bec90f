/*
 * Reloads one conversation from the server and commits it to TopicViewModel only while the request
 * is still current. The active path is rebuilt from the first active-path message, reconciled with
 * the shown messages, turned back into a full tree, given stored HTML heights and pushed item by
 * item. Currency is checked after the network call, after this preparation, and under commitLock,
 * and each stop is reported through reportSync with its own tag.
 */
package com.dalrarix.main.viewmodel

import api.ApiClient
import com.dalrarix.main.utils.TopicMessageTreeUtils
import com.dalrarix.network.bean.TopicChatResumeHelper
import com.dalrarix.network.bean.TopicMessage

/**
 * 对话消息刷新协程封装。
 */
class RefreshMessagesCoroutine(
    private val loader: TopicViewModel.MessageRepository,
    private val viewModel: TopicViewModel,
) {
    suspend fun run() {
        val response = ApiClient.getInstance().getTopicChat(loader.conversationId)
        // getTopicChat的挂起函数，可能存在切话题的情况，加个校验，异常则不再继续
        if (!viewModel.isRequestCurrent(loader.generation)
            || loader.conversationId != viewModel.titleState.value
            || !viewModel.searchJobs.isCurrent(loader.createdAt)
        ) {
            // The request suspends, so the topic may have changed meanwhile. The result is dropped
            // if the generation is no longer current, the conversation id differs from titleState,
            // or searchJobs no longer accepts createdAt.
            viewModel.reportSync("stale_refresh_messages", loader.generation)
            return
        }
        val topicChat = response.data
        val activeMessage = topicChat?.activePathMessages?.getOrNull(0)
        val messageTree = topicChat?.messageTree
        if (response.isSuc() && activeMessage != null && messageTree != null) {
            // If the id appears more than once, lastOrNull picks the later entry. The result is
            // null when the id is absent.
            val activeTreeMessage = messageTree.lastOrNull { it.id == activeMessage.id }
            val filteredTree = activeTreeMessage?.let {
                viewModel.filterMessages(messageTree, it.id)
            }
            val messageChain: MutableList<TopicMessage> = mutableListOf()
            // Uses the node from the filtered tree when found there. Otherwise it falls back to
            // the raw tree node.
            val targetMessage = filteredTree?.let {
                TopicMessageTreeUtils.findMessageById(it, activeMessage.id)
            } ?: activeTreeMessage
            loader.collectChain(targetMessage, messageChain)

            // 合并消息列表
            val mergedMessages = TopicChatResumeHelper.reconcileRefresh(
                currentMessages = viewModel.messagesState.value,
                serverMessages = messageChain,
                excludeMastered = loader.excludeMastered,
            )
            // An empty chain is treated as incoherent and stops the refresh, unless
            // excludeMastered is set.
            if (messageChain.isEmpty() && !loader.excludeMastered) {
                viewModel.reportSync("refresh_messages_incoherent_empty", loader.generation)
                return
            }

            // 用合并后的活动路径生成完整消息树
            var canonicalMessageTree = TopicMessageTreeUtils.mergeActivePath(
                messageTree = TopicMessageTreeUtils.replaceWithActivePath(filteredTree, mergedMessages),
                messages = mergedMessages
            )

            mergedMessages.forEach { message ->
                loader.messageDao
                    .getFinalHtmlHeight(message.id)
                    ?.let { message.finalHtmlHeight = it }
            }

            mergedMessages.forEach {
                viewModel.updateMessageItem(it, false, canonicalMessageTree)
            }
            // Repeats the currency check after the height lookups and item updates, before
            // anything is committed.
            if (!viewModel.isRequestCurrent(loader.generation)
                || loader.conversationId != viewModel.titleState.value
                || !viewModel.searchJobs.isCurrent(loader.createdAt)
            ) {
                viewModel.reportSync("stale_refresh_messages_after_prepare", loader.generation)
                return
            }

            // The last check and the cache/message writes run under commitLock, so topicSummary
            // (null counted as empty) and currentGeneration are read together with the writes. The
            // result is true only if runIfCurrent returns true and its block actually ran.
            val committed = synchronized(viewModel.commitLock) {
                if (loader.generation != viewModel.currentGeneration
                    || loader.conversationId != (viewModel.topicSummary ?: "")
                    || !viewModel.searchJobs.isCurrent(loader.createdAt)
                ) {
                    false
                } else {
                    var applied = false
                    viewModel.searchJobs.runIfCurrent(loader.createdAt) {
                        viewModel.cachedTopics = canonicalMessageTree
                        viewModel.mergeMessages(mergedMessages)
                        applied = true
                    } && applied
                }
            }
            if (!committed) {
                viewModel.reportSync("stale_refresh_messages_before_commit", loader.generation)
                return
            }

            viewModel.reportSync("refresh_messages_success", loader.generation)
            viewModel.refreshMessageList(mergedMessages, loader.generation, loader.conversationId, loader.createdAt)

        } else {
            viewModel.reportSync("refresh_messages_empty", loader.generation)
            // Only a successful response with excludeMastered set goes on to clear the list. Other
            // cases leave the current messages untouched.
            if (!response.isSuc() || !loader.excludeMastered) return
            val committed = synchronized(viewModel.commitLock) {
                if (loader.generation != viewModel.currentGeneration
                    || loader.conversationId != (viewModel.topicSummary ?: "")
                    || !viewModel.searchJobs.isCurrent(loader.createdAt)
                ) {
                    false
                } else {
                    var applied = false
                    viewModel.searchJobs.runIfCurrent(loader.createdAt) {
                        viewModel.clearMessages()
                        applied = true
                    } && applied
                }
            }
            if (!committed) {
                viewModel.reportSync("stale_empty_refresh_messages_before_commit", loader.generation)
            }
        }
    }
}
