/*
 * Reloads a conversation's branched history from the server and applies it to the view model. The
 * fetched tree and active path become a head point and a timeline. The timeline is the chain
 * walked from the head in the merged tree snapshot, or the collected history when no head message
 * is found. Cached HTML heights, the resume title, and the title and image URLs parsed from the
 * last message are prepared before model state changes. Model writes run inside runIfCurrent
 * blocks, and the refresh returns early whenever isFullyCurrent, isStillCurrent or runIfCurrent
 * reports false.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.ext.gson
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.bean.TextItem
import kotlin.jvm.internal.Ref
import api.ApiClient

private suspend fun SearchChatViewModel.MessageRepository.refreshCoroutine(model: SearchChatViewModel) {
    val response = ApiClient.service.getBranchedChat(requestedChat.conversationId)
    // This check comes after the awaited call, so a response that arrives once isFullyCurrent
    // reports false is dropped before anything is read.
    if (!isFullyCurrent()) return
    if (!response.isSuc) return
    // Null data yields empty lists here and a null rootMessageId below, rather than failing.
    val messageTree = response.data?.messageTree.orEmpty()
    val activePathMessages = response.data?.activePathMessages.orEmpty()
    val history = SearchMessageMergeHelper.collectHistoryMessages(
        messageTree = messageTree,
        activePathMessages = activePathMessages,
        rootMessageId = response.data?.rootMessageId,
        isRootLoad = isRootLoad(),
        fallbackEngine = requestedChat.engineType,
        fallbackFilter = requestedChat.filter,
        fallbackTitle = requestedChat.title,
        fallbackSearchResults = "",
        extractTextContent = MessageTextExtractor
    )
    // This is null when no head point was found; otherwise it is the merged tree for that head,
    // which later feeds setMessages and the parent lookup.
    val treeSnapshotMessages = history.headPoint?.let { head ->
        model.mergeMessages(response.data?.messageTree, head.id)
    }
    val headMessage = history.headPoint?.let { head ->
        treeSnapshotMessages?.let { SearchMessageMergeHelper.findMessageById(it, head.id) }
    }
    // The chain rebuilt from the head message is used first; if there is no head point, or the
    // head is missing from the snapshot, the collected history messages are used instead.
    val timelineMessages = headMessage
        ?.let { head -> ArrayList<SearchMessage>().also { chain -> appendChainInternal(head, chain) } }
        ?: history.messages.toMutableList()
    // This only reports a diagnostic for a root load whose non-empty active path gave no head
    // point; the refresh still continues.
    if (isRootLoad() && activePathMessages.isNotEmpty() && history.headPoint == null) {
        model.submitResultMap(
            error = "active_path_head_not_in_tree",
            lastSearchMessage = activePathMessages.lastOrNull(),
            resultMap = mapOf(
                "stage" to "history_refresh",
                "messageTreeSize" to messageTree.size,
                "activePathSize" to activePathMessages.size,
                "rootMessageId" to response.data?.rootMessageId
            )
        )
    }
    if (timelineMessages.isEmpty()) {
        model.recordStage(
            stage = "history_remote_data_empty",
            data = mapOf(
                "messageTreeSize" to messageTree.size,
                "activePathSize" to activePathMessages.size,
                "rootMessageId" to response.data?.rootMessageId
            )
        )
        // The BooleanRef carries the local check out of the runIfCurrent lambda, so the title emit
        // can run outside it.
        val localMessages = Ref.BooleanRef()
        if (!runIfCurrent {
                localMessages.element = SearchMessageMergeHelper.hasRenderableMessageForConversation(model.messages.value, requestedChat.conversationId)
                // Local renderable messages for this conversation are kept; if there are none, the
                // list is cleared and the requested title is emitted.
                if (!localMessages.element) model.messages.value = emptyList()
            }) return
        if (!localMessages.element) model.refreshTitle.emit(requestedChat.title)
        return
    }
    for (message in timelineMessages) {
        // A null result means no cached height, and the message keeps its current value.
        val cached = dao.getHtmlHeight(message.id)
        if (cached != null) message.finalHtmlHeight = cached
    }
    timelineMessages.forEachIndexed { index, message ->
        model.logChatLoad(message, "history-remote[$index]")
    }
    val latestAssistant = SearchMessageMergeHelper.lastResumableMessage(timelineMessages)
    if (latestAssistant != null) {
        // The index is found by identity; at index 0, getOrNull(-1) is null. For example, [user,
        // assistant] with the assistant resumable gives latestIndex 1 and links the user message
        // at 0.
        val latestIndex = timelineMessages.indexOfFirst { it === latestAssistant }
        val linkedUserMessage = timelineMessages.getOrNull(latestIndex - 1)
        latestAssistant.title = SearchMessageMergeHelper.resolveHistoryResumeTitle(
            currentMessage = latestAssistant,
            localMessage = linkedUserMessage,
            historicalMessage = model.findMessageByConversation(
                treeSnapshotMessages,
                latestAssistant.parentId ?: ""
            )
        )
    }
    var refreshedTitle: String? = null
    val imageIds = ArrayList<String>()
    // A last message body that is not a JSON array of TextItem makes runCatching swallow the
    // error, leaving refreshedTitle null.
    runCatching {
        val lastMsgBody = timelineMessages.lastOrNull()?.content?.text.orEmpty()
        gson(true).fromJson(lastMsgBody, Array<TextItem>::class.java)?.forEach {
            when {
                // Later text items overwrite earlier ones. For example, [text "a", image u, text
                // "b"] gives title "b" and imageIds [u].
                it.type == "text" && it.text.isNotEmpty() -> refreshedTitle = it.text
                it.type == "image_url" && !it.image_url?.url.isNullOrEmpty() -> imageIds.add(it.image_url!!.url)
            }
        }
    }
    var refreshedMessages: List<SearchMessage> = emptyList()
    if (!runIfCurrent {
            model.setMessages(treeSnapshotMessages)
            // Each message overwrites the same fields in turn, so each field ends with the last
            // non-null value in the timeline.
            timelineMessages.forEach { message ->
                model.setParentMessageId(message.id)
                message.engineType?.let { model.currentChat.engineType = it }
                message.outputStyle?.let { model.currentChat.languageStyle = it }
                message.mode?.also { model.currentChat.mode = it }
                message.model?.also { model.currentChat.thinkMode = it }
                message.filter?.also { model.currentChat.filter = it }
            }
            refreshedTitle?.let {
                model.currentChat.title = it
                model.pendingChat.title = it
            }
            // Image URLs are assigned every time, even when the list is empty, unlike the title.
            model.currentChat.imageUrl = imageIds
            model.pendingChat.imageUrl = imageIds
            refreshedMessages = mergeRemoteMessages(timelineMessages, resumeStream = false)
            model.messages.value = refreshedMessages
        }) return
    refreshedMessages.forEachIndexed { index, message ->
        model.logChatLoad(message, "history-merged[$index]")
    }
    for ((index, message) in refreshedMessages.withIndex()) {
        // The loop does not break, so every merged message whose id matches emits progress with
        // its index.
        if (message.id == PptGlobalState.currentShareId) {
            if (!isStillCurrent()) return
            model.progress.emit((message to index))
        }
    }
    if (!isStillCurrent()) return
    // With no head point, readiness depends only on currency. Otherwise runServerSwitchIfCurrent
    // must return true, its block must finish the switch call, and the refresh must still be
    // current.
    val branchReady = when (val point = history.headPoint) {
        null -> isStillCurrent()
        else -> {
            val serverSwitchCompleted = Ref.BooleanRef()
            model.requestTracker.runServerSwitchIfCurrent(timestamp) {
                if (isStillCurrent()) {
                    ApiClient.service.switchMessageVersion(
                        point.conversationId ?: "",
                        point.id
                    )
                    serverSwitchCompleted.element = true
                }
            } && serverSwitchCompleted.element && isStillCurrent()
        }
    }
    if (!branchReady) return
    // Nothing is emitted when no resumable message exists; otherwise the emit uses type 2 and the
    // refresh timestamp.
    if (latestAssistant != null && isStillCurrent()) {
        model.emitMessage("", latestAssistant, id = latestAssistant.id, type = 2, timestamp = timestamp)
    }
}
