/*
 * Matches, merges and classifies topic messages. Identity rests on isSameMessage (same object, or
 * equal non-empty ids), and findMessageIndex, streaming replacement, transient-state copying and
 * event lookup all build on it. The terminal markers set the end, stop and status flags together
 * with the content extra's finished flag, and the parse-failure path picks finished or error by
 * whether a body exists. mergeStreamedContent changes the final message in place, filling its gaps
 * from the streamed one. hasRenderableBody and webViewRenderBody check the same four body sources
 * in the same order.
 */
package com.dalrarix.network.bean

object TopicMessageMergeHelper {
    /**
     * Messages with empty ids match only when they are the same object, so two distinct messages
     * whose ids are both empty are never treated as the same.
     */
    fun isSameMessage(first: TopicMessage, second: TopicMessage): Boolean {
        return first === second ||
            first.id.isNotEmpty() && second.id.isNotEmpty() && first.id == second.id
    }

    fun areContentsSame(first: TopicMessage, second: TopicMessage): Boolean {
        // Starts from the type's own equality, then also requires each listed display field to
        // match, so a change in any of them counts as changed content.
        return first == second &&
            first.responseText == second.responseText &&
            first.showMorePanel == second.showMorePanel &&
            first.markdownContentTrans == second.markdownContentTrans &&
            first.responseStep == second.responseStep &&
            first.isStepExpand == second.isStepExpand &&
            first.showEmptyFileTitle == second.showEmptyFileTitle &&
            first.navigationInfo == second.navigationInfo &&
            first.userNavigationInfo == second.userNavigationInfo
    }

    /**
     * Clears isStoped, so shouldShowTerminalEmptyFallback, which skips ERROR messages, will not
     * show the empty fallback for this message.
     */
    fun markStreamErrorTerminal(message: TopicMessage) {
        message.isAnswerEnd = true
        message.isStoped = false
        message.status = MessageStatus.ERROR.status
        // If content or its extra is null, the finished flag is left unset and only the
        // message-level flags change.
        message.content?.extra?.isFinished = true
    }

    fun markGeneratedTerminal(message: TopicMessage) {
        message.isAnswerEnd = true
        message.isStoped = false
        message.status = MessageStatus.FINISHED.status
        message.content?.extra?.isFinished = true
    }

    /**
     * A message with only markdownContent set ends FINISHED, while one whose four body sources are
     * all blank ends ERROR.
     */
    fun markTerminalAfterParseFailure(message: TopicMessage) {
        if (hasRenderableBody(message)) {
            markGeneratedTerminal(message)
        } else {
            markStreamErrorTerminal(message)
        }
    }

    fun mergeStreamedContent(finalMessage: TopicMessage, streamedMessage: TopicMessage) {
        val streamedContent = streamedMessage.content
        // Both body checks are taken before content is assigned, so the later steps decide from
        // the state the messages had before the merge.
        val hadFinalBody = hasRenderableBody(finalMessage)
        val shouldFillFinalBody = !hadFinalBody && hasRenderableBody(streamedMessage)
        if (finalMessage.content == null && streamedContent != null) {
            // When the final message already has a body, take the streamed
            // content without its stages.
            finalMessage.content = if (hadFinalBody) {
                streamedContent.copy(stages = null)
            } else {
                // The final message now refers to the same content object as the streamed message.
                streamedContent
            }
        }
        // Body fields are filled only when the final message had no body and the streamed one has
        // one.
        if (shouldFillFinalBody) {
            streamedContent?.text?.takeIf { it.isNotBlank() }?.let {
                // Existing non-blank text is kept; if the final content is still null, the safe
                // call writes nothing.
                if (finalMessage.content?.text.isNullOrBlank()) {
                    finalMessage.content?.text = it
                }
            }
            // Stages are replaced outright here, not merged, whenever the streamed list is
            // non-empty.
            streamedContent?.stages?.takeIf { it.isNotEmpty() }?.let {
                finalMessage.content?.stages = it
            }
        }
        // The extra is merged whether or not the body was filled, as long as both sides have
        // content.
        finalMessage.content?.let { finalContent ->
            if (streamedContent != null) {
                finalContent.extra = mergeExtra(finalContent.extra, streamedContent.extra)
            }
        }
        // The presentation fields below are touched only in the body-filling case.
        if (!shouldFillFinalBody) {
            return
        }

        // ifBlank takes the streamed value. When both are null, the field becomes an empty string,
        // not null.
        finalMessage.html = finalMessage.html.orEmpty().ifBlank { streamedMessage.html.orEmpty() }
        finalMessage.markdownContent = finalMessage.markdownContent.orEmpty()
            .ifBlank { streamedMessage.markdownContent.orEmpty() }
        if (finalMessage.citation.isNullOrEmpty()) {
            finalMessage.citation = streamedMessage.citation
        }
        if (finalMessage.highlight.isNullOrEmpty()) {
            finalMessage.highlight = streamedMessage.highlight
        }
    }

    /**
     * The final extra's non-empty values win. Example: if the final consoleMessages is an empty
     * list and the streamed one has two entries, the streamed list is used.
     */
    private fun mergeExtra(finalExtra: Extra?, streamedExtra: Extra?): Extra? {
        if (finalExtra == null) return streamedExtra
        if (streamedExtra == null) return finalExtra
        // isFinished and usage fall back only when the final value is null, not when it is merely
        // empty.
        return finalExtra.copy(
            consoleMessages = finalExtra.consoleMessages
                ?.takeIf { it.isNotEmpty() }
                ?: streamedExtra.consoleMessages,
            stagesBeforeFinalAnswer = finalExtra.stagesBeforeFinalAnswer
                ?.takeIf { it.isNotEmpty() }
                ?: streamedExtra.stagesBeforeFinalAnswer,
            thinkSearchStepMetas = finalExtra.thinkSearchStepMetas
                ?.takeIf { it.isNotEmpty() }
                ?: streamedExtra.thinkSearchStepMetas,
            usage = finalExtra.usage ?: streamedExtra.usage,
            connections = finalExtra.connections?.takeIf { it.isNotEmpty() }
                ?: streamedExtra.connections,
            isFinished = finalExtra.isFinished ?: streamedExtra.isFinished
        )
    }

    /**
     * Returns -1 when there is no match. With duplicate ids, the first match wins.
     */
    fun findMessageIndex(messages: List<TopicMessage>, target: TopicMessage): Int {
        return messages.indexOfFirst { isSameMessage(it, target) }
    }

    fun replaceStreamingMessage(
        messages: List<TopicMessage>,
        streamingMessage: TopicMessage,
        finalMessage: TopicMessage
    ): List<TopicMessage> {
        // Locate the row to replace: by object identity first, then by the
        // streaming message's id, then by the final message's id, and finally
        // by a scoped WIP anchor. If none matches, the list is left unchanged.
        val targetIndex = messages.indexOfFirst { it === streamingMessage }
            .takeIf { it >= 0 }
            ?: streamingMessage.id.takeIf { it.isNotEmpty() }?.let { id ->
                messages.indexOfFirst { it.id == id }.takeIf { it >= 0 }
            }
            ?: finalMessage.id.takeIf { it.isNotEmpty() }?.let { id ->
                messages.indexOfFirst { it.id == id }.takeIf { it >= 0 }
            }
            ?: findRecreatedStreamingAnchor(messages, streamingMessage)
            ?: return messages
        // The write goes into a new mutable copy, so the list passed in is not modified.
        return messages.toMutableList().also { it[targetIndex] = finalMessage }
    }

    private fun findRecreatedStreamingAnchor(
        messages: List<TopicMessage>,
        streamingMessage: TopicMessage
    ): Int? {
        // Empty ids count as missing, and a missing scope then acts as a wildcard in the match
        // below.
        val conversationId = streamingMessage.conversationId?.takeIf { it.isNotEmpty() }
        val parentId = streamingMessage.parentId?.takeIf { it.isNotEmpty() }
        // Without any scope there is nothing to match against.
        if (conversationId == null && parentId == null) return null
        // Search from the end for an unfinished assistant WIP message in the same scope.
        return (messages.lastIndex downTo 0).firstOrNull { index ->
            val message = messages[index]
            // The role check here is case-sensitive, unlike lastResumableMessage, which ignores
            // case.
            message.role == "assistant" &&
                message.status == MessageStatus.WIP.status &&
                !message.isAnswerEnd &&
                conversationId?.let { message.conversationId == it } ?: true &&
                parentId?.let { message.parentId == it } ?: true
        }
    }

    /**
     * Copies transient state from the matching old message into each new
     * message, only when the stable ids are unique in both lists.
     */
    fun copyTransientStateIfStableIdsUnique(
        oldMessages: List<TopicMessage>,
        newMessages: List<TopicMessage>
    ) {
        // Any duplicate stops the whole copy, because findMessageIndex would pair every duplicate
        // with its first occurrence.
        if (hasDuplicateStableIds(oldMessages) || hasDuplicateStableIds(newMessages)) {
            return
        }
        newMessages.forEach { newMessage ->
            val oldIndex = findMessageIndex(oldMessages, newMessage)
            // getOrNull(-1) yields null, so new messages without an old counterpart are skipped.
            oldMessages.getOrNull(oldIndex)?.let { oldMessage ->
                newMessage.copySomethingFrom(oldMessage)
            }
        }
    }

    /**
     * Empty ids are ignored, so several id-less messages do not count as duplicates.
     */
    fun hasDuplicateStableIds(messages: List<TopicMessage>): Boolean {
        val ids = HashSet<String>()
        for (message in messages) {
            // HashSet.add returns false when the id is already present.
            if (message.id.isNotEmpty() && !ids.add(message.id)) return true
        }
        return false
    }

    /**
     * Returns the list that contains the target: the rendered messages first,
     * then the authoritative messages, or null if neither contains it.
     */
    fun messagesForEvent(
        renderedMessages: List<TopicMessage>,
        authoritativeMessages: List<TopicMessage>,
        target: TopicMessage
    ): List<TopicMessage>? = when {
        // When both lists contain the target, the rendered list is chosen.
        findMessageIndex(renderedMessages, target) >= 0 -> renderedMessages
        findMessageIndex(authoritativeMessages, target) >= 0 -> authoritativeMessages
        else -> null
    }

    /**
     * True only for an ended, bodyless message that was neither stopped nor failed with an error.
     */
    fun shouldShowTerminalEmptyFallback(message: TopicMessage): Boolean =
        message.isAnswerEnd &&
            !hasRenderableBody(message) &&
            !message.isStoped &&
            message.status != MessageStatus.ERROR.status

    fun hasRenderableBody(message: TopicMessage): Boolean {
        return message.answer.isNotBlank() ||
            !message.content?.text.isNullOrBlank() ||
            !message.markdownContent.isNullOrBlank() ||
            !message.html.isNullOrBlank()
    }

    /**
     * Uses the same priority as hasRenderableBody. Example: a blank answer with markdownContent
     * "x" renders "x", and if all four are blank the result is html or an empty string.
     */
    fun webViewRenderBody(message: TopicMessage): String = when {
        message.answer.isNotBlank() -> message.answer
        !message.content?.text.isNullOrBlank() -> message.content?.text.orEmpty()
        !message.markdownContent.isNullOrBlank() -> message.markdownContent.orEmpty()
        else -> message.html.orEmpty()
    }

}
