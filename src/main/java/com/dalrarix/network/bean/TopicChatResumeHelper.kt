package com.dalrarix.network.bean

object TopicChatResumeHelper {
    /**
     * Only the last message is checked, so an earlier WIP row is never resumed. It also needs a
     * non-empty id and an assistant role, matched case-insensitively. An empty list yields null.
     */
    fun lastResumableMessage(messages: Iterable<TopicMessage>): TopicMessage? =
        messages.lastOrNull()?.takeIf {
            it.status == MessageStatus.WIP.status &&
                it.id.isNotEmpty() &&
                it.role.equals("assistant", ignoreCase = true)
        }

    fun preserveLocalTerminalMessage(
        local: TopicMessage,
        refreshed: TopicMessage,
        requestedResume: Boolean = false
    ): TopicMessage {
        val localEnded = TopicMessageMergeHelper.isSameMessage(local, refreshed) && local.isAnswerEnd
        val refreshedActive = refreshed.status == MessageStatus.WIP.status
        val errorRetry = requestedResume &&
            local.status == MessageStatus.ERROR.status &&
            !local.isStoped &&
            refreshedActive
        val bodyLost = TopicMessageMergeHelper.hasRenderableBody(local) &&
            !TopicMessageMergeHelper.hasRenderableBody(refreshed)
        // The local copy ended with an error, was not stopped, and the server reports it as WIP
        // again on a requested resume. The refreshed copy wins, is reopened, and keeps the locally
        // streamed content.
        if (localEnded && errorRetry) {
            TopicMessageMergeHelper.mergeStreamedContent(refreshed, local)
            refreshed.isAnswerEnd = false
            refreshed.isStoped = false
            return refreshed
        }
        // The refreshed copy wins when the local one has not ended, or when the server also
        // finished and still has a body.
        if (!localEnded || (!refreshedActive && !bodyLost)) {
            return refreshed
        }
        // The local message already ended: carry its terminal state over to the
        // refreshed copy and keep the local message.
        refreshed.status = local.status
        refreshed.isAnswerEnd = true
        refreshed.isStoped = local.isStoped
        if (bodyLost) TopicMessageMergeHelper.mergeStreamedContent(refreshed, local)
        // The local instance is returned, yet the refreshed one was updated too.
        return local
    }

    fun reconcileRefresh(
        localMessages: List<TopicMessage>,
        refreshedMessages: List<TopicMessage>,
        requestedResume: Boolean
    ): List<TopicMessage> {
        if (refreshedMessages.isEmpty()) {
            // An empty refresh clears the list during a resume; otherwise the local list stays.
            return if (requestedResume) emptyList() else localMessages
        }
        val reconciled = ArrayList<TopicMessage>(refreshedMessages.size)
        refreshedMessages.forEach { refreshed ->
            val localMessage = localMessages.firstOrNull {
                TopicMessageMergeHelper.isSameMessage(it, refreshed)
            }
            reconciled += localMessage?.let {
                // The call passes requestedResume on, so the error-retry
                // branch can apply here.
                preserveLocalTerminalMessage(it, refreshed, requestedResume)
            } ?: refreshed
        }
        // With a resume, or when the local list is not longer, no trailing local rows are kept.
        if (requestedResume || refreshedMessages.size >= localMessages.size) return reconciled

        // The refreshed list must be a prefix of the local one before local
        // trailing messages are kept.
        val commonCoverageMatches = refreshedMessages.indices.all { index ->
            TopicMessageMergeHelper.isSameMessage(localMessages[index], refreshedMessages[index])
        }
        if (!commonCoverageMatches) return reconciled

        // Keep all trailing local messages if any of them is a finished answer with a body.
        val missingTerminalMessages = localMessages.drop(refreshedMessages.size)
        // Example: 5 local rows and 3 refreshed rows matching the prefix. Rows 4 and 5 are both
        // kept only if at least one is a finished answer with a body.
        if (missingTerminalMessages.any { it.isAnswerEnd && TopicMessageMergeHelper.hasRenderableBody(it) }) {
            reconciled += missingTerminalMessages
        }
        return reconciled
    }
}
