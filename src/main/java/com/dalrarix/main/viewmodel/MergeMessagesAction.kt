/*
 * Replaces the displayed messages from a given message onward with a merged batch, then copies
 * chat state from the new list. When invoked, it copies the list in viewModel.messagesFlow, cuts
 * it at currentMsg and appends mergeMessages. It then sets title and engine type on both
 * currentChat and pendingChat, and sets the topic id and beautify flag on currentChat. It rebuilds
 * viewModel.messages from messageTree and attaches navigation info to the merged messages. Finally
 * it clears streaming, publishes the list and calls didCommit.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import kotlin.jvm.internal.Ref
import com.dalrarix.main.utils.QuoteUtils

class MergeMessagesAction(
    private val viewModel: SearchChatViewModel,
    private val currentMsg: SearchMessage,
    private val mergeMessages: List<SearchMessage>,
    private val messageTree: List<SearchMessage>?,
    private var requestGeneration: Long,
    private val didCommit: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
    run {
        val finalList = viewModel.messagesFlow.value.toMutableList()
        val currentMessageIndex = SearchMessageMergeHelper.findMessageIndex(finalList, currentMsg)
        // If currentMsg is not in the list, nothing changes and didCommit is not called.
        if (currentMessageIndex < 0) return
        // Removing repeatedly at one index drops currentMsg and everything after it; with size 5
        // and index 2, items 0 and 1 remain before mergeMessages are appended.
        while (finalList.size > currentMessageIndex) {
            finalList.removeAt(currentMessageIndex)
        }
        finalList.addAll(mergeMessages)
        // The title comes from the first entry of the truncated list, and pendingChat mirrors
        // currentChat.
        viewModel.currentChat.title = QuoteUtils.getQuestionText(finalList.first().title)
        viewModel.pendingChat.title = viewModel.currentChat.title
        // A null engine type is stored as an empty string.
        viewModel.currentChat.engineType = finalList.first().engineType ?: ""
        viewModel.pendingChat.engineType = viewModel.currentChat.engineType
        viewModel.currentTopicId = finalList.last().id
        viewModel.currentChat.beautifyOutput = finalList.last().outputHtml == true
        // The tree is rebuilt over the untrimmed flow value plus mergeMessages, not over
        // finalList.
        val rebuiltList = SearchMessageMergeHelper.replaceActivePathNodes(
            messageTree,
            viewModel.messagesFlow.value + mergeMessages,
        )
        viewModel.messages = rebuiltList
        // Only merged messages get navigation info: userNavigationInfo needs a userId, and
        // navigationInfo needs both an id and a userId.
        mergeMessages.forEach { item ->
            if (item.userId.isNotEmpty()) {
                item.userNavigationInfo = viewModel.buildNavigationInfo(
                    item.userId,
                    item.title
                )
            }
            if (item.id.isNotEmpty() && item.userId.isNotEmpty()) {
                item.navigationInfo = viewModel.getNavigationInfo(
                    item.id,
                    item.userId,
                    item.engineType
                )
            }
        }
        requestGeneration = viewModel.currentRequestId
        viewModel.streaming = false
        // The flow is written last, after the chat fields, tree and navigation info are set.
        viewModel.messagesFlow.value = finalList
        didCommit()
    }
    }
}
