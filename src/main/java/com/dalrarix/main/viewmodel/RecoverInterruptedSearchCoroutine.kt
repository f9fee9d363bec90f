/*
 * Recovers an interrupted search stream. Under the view model's lock it checks that the message
 * can still be resumed, closes the stream and reports the interruption. It then lets
 * resolveSearchStreamRecovery choose an action, giving it a recheck callback and a fetch of the
 * conversation's remote messages. Finally it takes the lock again, checks once more, and either
 * resends to resume, swaps in the remote message, or marks the message as a terminal error.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import api.ApiClient
import java.util.concurrent.CancellationException

/**
 * Shared gate for every step: returns null if the generation is stale, the current chat's
 * conversation differs, the index from findMessageIndex falls outside messagesFlow (getOrNull), or
 * the matched message is stopped or has ended its answer.
 */
private fun matchResumableMessage(
    viewModel: SearchChatViewModel,
    generation: Long,
    conversationId: String,
    expectedMessage: SearchMessage,
): SearchMessage? {
    if (!viewModel.isRequestCurrent(generation) || viewModel.currentChat.conversationId != conversationId) {
        return null
    }
    return viewModel.messagesFlow.value.getOrNull(
        SearchMessageMergeHelper.findMessageIndex(
            viewModel.messagesFlow.value,
            expectedMessage,
        )
    )?.takeUnless { it.isStoped || it.isAnswerEnd }
}

private fun findResumableMessage(
    viewModel: SearchChatViewModel,
    generation: Long,
    conversationId: String,
    expectedMessage: SearchMessage,
): SearchMessage? {
    return matchResumableMessage(viewModel, generation, conversationId, expectedMessage)
}

/**
 * The request id is read before streaming is switched off, so the terminal error state is emitted
 * only if that request is still current.
 */
private fun reportRecoveryUnavailable(
    viewModel: SearchChatViewModel,
    searchMessage: SearchMessage,
    cause: String,
    resumeAttempts: Int,
) {
    val requestId = viewModel.currentRequestId
    viewModel.streaming = false
    SearchMessageMergeHelper.markStreamErrorTerminal(searchMessage)
    viewModel.emitChatDataIfCurrent(requestId, searchMessage)
    viewModel.renderException(
        "stream_interrupted_recovery_unavailable",
        searchMessage,
        mapOf("cause" to cause, "resumeAttempts" to resumeAttempts),
    )
}

/**
 * Body of `SearchChatViewModel.recoverInterruptedSearch`. Reconcile checkpoints, remote queries,
 * and resume requests are isolated by request generation plus message identity before any UI update.
 */
internal suspend fun recoverInterruptedSearch(
    viewModel: SearchChatViewModel,
    searchMessage: SearchMessage,
    userMessage: SearchMessage?,
    streamGeneration: Long,
    api: StreamApi,
    verbosity: String?,
    originText: String?,
    reason: String,
    resumeAttempts: Int,
) {
    val conversationId = searchMessage.conversationId.orEmpty()

    // The return inside the lock block exits the whole function, so nothing is closed or rendered
    // once the message no longer passes the gate.
    val fallbackClosed = synchronized(viewModel.lock) {
        val current = matchResumableMessage(viewModel, streamGeneration, conversationId, searchMessage)
            ?: return
        api.close()
        // This is an identity check, so a newer request stored in activeRequest is left in place.
        if (viewModel.activeRequest === api) {
            viewModel.activeRequest = null
        }
        current
    }
    viewModel.renderException(
        "stream_interrupted_reconcile",
        fallbackClosed,
        mapOf("cause" to reason, "resumeAttempts" to resumeAttempts),
    )

    // Runs outside the lock because fetchMessages makes a network call. A failed response yields
    // an empty list, and the remote active path and message tree are joined into one list.
    val recovery = resolveSearchStreamRecovery(
        messageId = fallbackClosed.id,
        conversationId = conversationId,
        retryCount = resumeAttempts,
        shouldRecover = {
            findResumableMessage(viewModel, streamGeneration, conversationId, searchMessage) != null
        },
        fetchMessages = {
            ApiClient.apiService.getBranchedChat(conversationId)
                .takeIf { it.isSuc }
                ?.data
                ?.let { remoteChat ->
                    (remoteChat.activePathMessages ?: emptyList()) + (remoteChat.messageTree ?: emptyList())
                }
                .orEmpty()
        },
    )

    // State can change while the recovery call is suspended, so the gate is checked again before
    // any update.
    synchronized(viewModel.lock) {
        val fallback = matchResumableMessage(viewModel, streamGeneration, conversationId, searchMessage)
            ?: return
        when (recovery.action) {
            // Resends with empty text, reuses the fallback's id and raises the attempt count by
            // one for the next interruption.
            RecoveryAction.RESUME -> viewModel.sendMessage(
                "",
                fallback,
                userMessage,
                fallback.id,
                2,
                verbosity,
                originText,
                resumeAttempts + 1,
            )

            RecoveryAction.APPLY_REMOTE -> {
                // When there is no remote message, nothing is applied and nothing is reported.
                val remote = recovery.message ?: return
                // Title and user id always come from the local message, while the fields below are
                // filled only when the remote value is null or blank.
                remote.title = fallback.title
                remote.userId = fallback.userId
                if (remote.conversationId.isNullOrBlank()) {
                    remote.conversationId = conversationId
                }
                if (remote.parentId.isNullOrBlank()) {
                    remote.parentId = fallback.parentId
                }
                if (remote.mode.isNullOrBlank()) {
                    remote.mode = fallback.mode
                }
                if (remote.engineType.isNullOrBlank()) {
                    remote.engineType = fallback.engineType
                }
                if (remote.model.isNullOrBlank()) {
                    remote.model = fallback.model
                }
                if (remote.filter.isNullOrBlank()) {
                    remote.filter = fallback.filter
                }
                try {
                    SearchMessageMergeHelper.mergeStreamedContent(remote, fallback)
                    remote.copySomethingFrom(fallback)
                    viewModel.prepareMessage(remote, true)
                } catch (ce: CancellationException) {
                    throw ce
                } catch (e: Exception) {
                    reportRecoveryUnavailable(viewModel, fallback, reason, resumeAttempts)
                    return
                }

                val requestId = viewModel.currentRequestId
                viewModel.streaming = false
                // The compare-and-set retries with a freshly read list, so an update made to
                // messagesFlow between the read and the write is not lost.
                while (true) {
                    val old = viewModel.messagesFlow.value
                    if (viewModel.messagesFlow.compareAndSet(
                            old,
                            SearchMessageMergeHelper.replaceStreamingMessage(old, fallback, remote),
                        )
                    ) break
                }
                // Follow-up queries and the final emit all use the request id captured above, so
                // they stay tied to this request.
                viewModel.queryRealtime(remote, requestId, conversationId)
                viewModel.queryTopicRecommend(remote, requestId, conversationId)
                viewModel.emitChatDataIfCurrent(requestId, remote)
            }

            RecoveryAction.SHOW_ERROR -> {
                reportRecoveryUnavailable(viewModel, fallback, reason, resumeAttempts)
            }

            else -> Unit
        }
    }
}
