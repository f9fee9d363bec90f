/*
 * Reconciles SearchMessage objects between a streamed on-screen list and lists or trees loaded
 * later. Messages are matched by object identity or by a non-empty id. Body selection falls back
 * through renderAnswer, textAnswer, markdown, html and content text, and drives the terminal-state
 * and merge decisions, so streamed text already on screen survives loads that lack it. Tree
 * helpers swap active-path objects into a loaded tree, collapse sibling messages with identical
 * text, and walk from a chosen head node down the active-child chain to build history. The mark
 * functions, the merge functions and replaceActivePathNodes change the messages they are given in
 * place instead of copying them.
 */
package com.dalrarix.network.bean

object SearchMessageMergeHelper {
    /**
     * Grouping key for mergeChildrenForSameContent: a non-blank text keeps the default -1, so
     * equal texts collide into one group, while each blank-text message gets a fresh counter
     * value, so no two of them ever compare equal.
     */
    data class ContentGroupKey(
        val text: String?,
        val emptyOccurrence: Int = -1,
    )

    /**
     * Result of collectHistoryMessages: the head node that was found (null if none) plus the
     * messages walked from it, or the active path as a fallback.
     */
    data class HistorySelection(
        val headPoint: SearchMessage?,
        val messages: List<SearchMessage>,
    )

    /**
     * Returns -1 when nothing matches; a different object with the same non-empty id counts as a
     * match, but two distinct id-less objects never do.
     */
    fun findMessageIndex(messages: List<SearchMessage>, target: SearchMessage): Int {
        return messages.indexOfFirst { message -> isSameMessage(message, target) }
    }

    /** WebView 渲染主体：优先 [SearchMessage.renderAnswer]，其次文本 / Markdown / HTML / content.text。 */
    fun webViewRenderBody(message: SearchMessage): String {
        // Each fallback is consulted only when the previous value is blank, so whitespace counts
        // as missing: renderAnswer " " with textAnswer "hi" yields "hi". The result is empty when
        // every source is blank.
        return message.renderAnswer.ifBlank { message.textAnswer }
            .ifBlank { message.markdownContent.orEmpty() }
            .ifBlank { message.html.orEmpty() }
            .ifBlank { message.content?.text.orEmpty() }
    }

    fun hasRenderableBody(message: SearchMessage): Boolean = webViewRenderBody(message).isNotBlank()

    fun hasRenderableMessageForConversation(
        messages: Iterable<SearchMessage>,
        conversationId: String,
    ): Boolean {
        // An empty id returns false before scanning, so messages whose own conversationId is also
        // empty can never match.
        if (conversationId.isEmpty()) return false
        return messages.any { message ->
            message.conversationId == conversationId && hasRenderableBody(message)
        }
    }

    /** 已结束、无正文、非人为停止且非错误状态时，展示空结果兜底。 */
    fun shouldShowTerminalEmptyFallback(message: SearchMessage): Boolean {
        return message.isAnswerEnd &&
            !hasRenderableBody(message) &&
            !message.isStoped &&
            message.status != MessageStatus.ERROR.status
    }

    /**
     * The isFinished flag is set only when both content and its extra exist; otherwise that step
     * is silently skipped.
     */
    fun markGeneratedTerminal(message: SearchMessage) {
        message.isAnswerEnd = true
        message.isStoped = false
        message.status = MessageStatus.FINISHED.status
        message.content?.extra?.isFinished = true
    }

    /**
     * The ERROR status set here is what keeps shouldShowTerminalEmptyFallback false for a message
     * with no body.
     */
    fun markStreamErrorTerminal(message: SearchMessage) {
        message.isAnswerEnd = true
        message.isStoped = false
        message.status = MessageStatus.ERROR.status
        message.content?.extra?.isFinished = true
    }

    /**
     * A message that already has visible text is closed as finished, so partial output stays
     * shown; only a message with no body becomes an error.
     */
    fun markTerminalAfterParseFailure(message: SearchMessage) {
        if (hasRenderableBody(message)) {
            markGeneratedTerminal(message)
        } else {
            markStreamErrorTerminal(message)
        }
    }

    fun isSameMessage(first: SearchMessage, second: SearchMessage): Boolean {
        // Requiring both ids to be non-empty keeps two different unsaved messages, each with an
        // empty id, from being treated as the same one.
        return first === second || (first.id.isNotEmpty() && second.id.isNotEmpty() && first.id == second.id)
    }

    /**
     * Depth-first pre-order search: a node is tested before its children, and an earlier sibling's
     * whole subtree before later siblings, so the first hit in that order wins. Recursion depth
     * equals tree depth.
     */
    fun List<SearchMessage>.findMessageById(messageId: String?): SearchMessage? {
        if (messageId.isNullOrEmpty()) return null
        for (message in this) {
            if (message.id == messageId) {
                return message
            }
            message.children?.let { children ->
                children.findMessageById(messageId)?.let { return it }
            }
        }
        return null
    }

    /**
     * The rendered list is checked first, so an event acts on the objects already on screen. A
     * null result means the target is in neither list.
     */
    fun messagesForEvent(
        renderedMessages: List<SearchMessage>,
        authoritativeMessages: List<SearchMessage>,
        target: SearchMessage,
    ): List<SearchMessage>? {
        if (findMessageIndex(renderedMessages, target) >= 0) {
            return renderedMessages
        }
        if (findMessageIndex(authoritativeMessages, target) >= 0) {
            return authoritativeMessages
        }
        return null
    }

    /**
     * 按 id 用激活路径中的消息对象替换树中对应节点，并沿用原节点的树位置信息；其余节点保持原样。
     */
    fun replaceActivePathNodes(
        messageTree: List<SearchMessage>?,
        activePathMessages: Iterable<SearchMessage>,
    ): List<SearchMessage>? {
        if (messageTree == null) return null
        // Entries with an empty id cannot be matched and are dropped. When ids repeat, the later
        // message overwrites the earlier one in the map.
        val activeNodes = activePathMessages
            .filter { it.id.isNotEmpty() }
            .associateByTo(LinkedHashMap()) { it.id }
        // With nothing to swap in, the same tree instance is returned untouched.
        if (activeNodes.isEmpty()) return messageTree

        fun replaceNode(message: SearchMessage): SearchMessage {
            // Children are processed first, so a replacement node receives the already-replaced
            // child list.
            val replacedChildren = message.children?.map { replaceNode(it) }
            val activeNode = activeNodes[message.id]
            if (activeNode == null || activeNode === message) {
                // Because map always builds a new list, this reassigns whenever children is
                // non-null; with null children both sides are null and nothing changes.
                if (replacedChildren !== message.children) {
                    message.children = replacedChildren
                }
                return message
            }

            // Tree position always comes from the loaded node. parentId is taken from the tree
            // only when non-empty, and conversationId and the timestamps only fill blanks.
            // Example: a tree node with parentId "" keeps the active node's parentId "p1".
            activeNode.parentId = message.parentId?.takeIf { it.isNotEmpty() } ?: activeNode.parentId
            activeNode.depth = message.depth
            activeNode.sequenceNumber = message.sequenceNumber
            activeNode.activeChildId = message.activeChildId
            activeNode.children = replacedChildren
            if (activeNode.conversationId.isNullOrEmpty()) activeNode.conversationId = message.conversationId
            if (activeNode.createTime.isEmpty()) activeNode.createTime = message.createTime
            if (activeNode.updateTime.isEmpty()) activeNode.updateTime = message.updateTime
            return activeNode
        }

        // The top-level list is new, but the nodes inside it are mutated in place.
        return messageTree.map { replaceNode(it) }
    }

    /**
     * 用 source 的字段更新 target；target 已有正文而 source 无正文或仍在生成时，
     * 保留 target 已渲染的内容。
     */
    fun mergeLatestMessageInto(target: SearchMessage, source: SearchMessage) {
        // These values are captured before any assignment below overwrites them.
        val preservedContent = target.content
        val preservedHtml = target.html
        val preservedMarkdown = target.markdownContent
        val preservedStatus = target.status
        val preservedAnswerEnd = target.isAnswerEnd
        val preservedStoped = target.isStoped
        val targetHasBody = hasRenderableBody(target)
        val sourceHasBody = hasRenderableBody(source)
        // True when the target has already ended locally but the source still reports WIP, so the
        // source lags behind. In that case body, html, markdown, status, style and theme are kept,
        // and the target is forced to the ended state.
        val sourceStillStreaming = preservedAnswerEnd && source.status == MessageStatus.WIP.status
        // Example: the target shows "abc" while the source has no renderable body. The target's
        // text is kept, while the source's extra and type are merged in.
        val preferPreservedRender = targetHasBody && (!sourceHasBody || sourceStillStreaming)
        target.content = when {
            sourceStillStreaming -> preservedContent
            preferPreservedRender -> mergeContentKeepingStreamedAnswer(preservedContent, source.content)
            else -> source.content ?: preservedContent
        }
        target.html = if (sourceStillStreaming) {
            preservedHtml ?: ""
        } else {
            // A blank html or markdown in the source never clears what the target already holds.
            source.html.orEmpty().ifBlank { preservedHtml.orEmpty() }
        }
        target.markdownContent = if (sourceStillStreaming) {
            preservedMarkdown ?: ""
        } else {
            source.markdownContent.orEmpty().ifBlank { preservedMarkdown.orEmpty() }
        }
        // Unlike html, citation and highlight always take the source value, even when it is null
        // or empty.
        target.citation = source.citation
        target.highlight = source.highlight
        target.status = if (sourceStillStreaming) preservedStatus else source.status
        if (sourceStillStreaming) {
            target.isAnswerEnd = true
            target.isStoped = preservedStoped
            target.content?.extra?.isFinished = true
        }
        target.mode = source.mode
        target.engineType = source.engineType
        target.model = source.model
        target.filter = source.filter
        // Keeping the old outputHtml flag keeps it consistent with the preserved body.
        target.outputHtml = if (preferPreservedRender) target.outputHtml else source.outputHtml
        target.totalCiteNum = source.totalCiteNum
        target.outputStyle = when {
            sourceStillStreaming -> target.outputStyle
            // The source's style is taken only when non-empty; otherwise the target's style stays.
            preferPreservedRender -> source.outputStyle.orEmpty().ifEmpty { target.outputStyle }
            else -> source.outputStyle
        }
        target.outputTheme = when {
            sourceStillStreaming -> target.outputTheme
            preferPreservedRender -> source.outputTheme.orEmpty().ifEmpty { target.outputTheme }
            else -> source.outputTheme
        }
        // These identifiers are copied unconditionally from the source.
        target.topicId = source.topicId
        target.topicName = source.topicName
        target.articleId = source.articleId
        target.chatId = source.chatId
        target.updateTime = source.updateTime
    }

    /**
     * 正文相同的兄弟消息合并为一条：保留 id 命中 selectedId 的那条（否则取首条），
     * 其余消息的子节点改挂到保留的消息下。空正文的消息各自单独成组。
     */
    fun mergeChildrenForSameContent(
        children: List<SearchMessage>?,
        selectedId: String?,
    ): List<SearchMessage>? {
        // Null or empty input yields null. Without a selectedId, the list is returned unchanged
        // and nothing merges.
        if (children.isNullOrEmpty()) return null
        if (selectedId.isNullOrEmpty()) return children
        val groups = LinkedHashMap<ContentGroupKey, MutableList<SearchMessage>>()
        var emptyOccurrence = 0
        for (message in children) {
            val text = message.content?.text?.takeIf { it.isNotBlank() }
            val key = if (text == null) {
                ContentGroupKey(null, emptyOccurrence++)
            } else {
                ContentGroupKey(text)
            }
            // LinkedHashMap keeps the groups in the order each was first seen.
            groups.getOrPut(key) { mutableListOf() }.add(message)
        }
        return groups.values.mapNotNull { group ->
            if (group.isEmpty()) return@mapNotNull null
            // Example: group [A(id1), B(id2)] with selectedId "id2" gives keptIndex 1. B is kept,
            // and its children become A's children re-parented to "id2" followed by B's own
            // children, because flatMapIndexed follows group order.
            val keptIndex = group.indexOfFirst { it.id == selectedId }.takeIf { it >= 0 } ?: 0
            val kept = group[keptIndex]
            // Single-message groups are left as they are; every other member of a larger group
            // disappears from the result.
            if (group.size > 1) {
                kept.children = group.flatMapIndexed { index, message ->
                    val messageChildren = message.children ?: emptyList()
                    if (index == keptIndex) {
                        messageChildren
                    } else {
                        // The copies are shallow, so each copy shares its own children list with
                        // the original child.
                        messageChildren.map { it.copy(parentId = kept.id) }
                    }
                }
            }
            kept
        }
    }

    private fun findRecreatedStreamingAnchor(
        messages: List<SearchMessage>,
        target: SearchMessage,
    ): Int? {
        // At least one of conversation or parent must be known; otherwise any in-progress
        // assistant message would count as the anchor.
        val conversationId = target.conversationId?.takeIf { it.isNotEmpty() }
        val targetParentId = target.parentId?.takeIf { it.isNotEmpty() }
        if (conversationId == null && targetParentId == null) return null
        // The last in-progress, unfinished assistant message that matches the known keys is
        // picked, since a recreated streaming placeholder sits nearest the end.
        val index = messages.indexOfLast { message ->
            message.role.equals("assistant", ignoreCase = true) &&
                message.status == MessageStatus.WIP.status &&
                !message.isAnswerEnd &&
                (conversationId == null || message.conversationId == conversationId) &&
                (targetParentId == null || message.parentId == targetParentId)
        }
        return index.takeIf { it >= 0 }
    }

    fun replaceStreamingMessage(
        messages: List<SearchMessage>,
        streamingMessage: SearchMessage,
        finalMessage: SearchMessage,
    ): List<SearchMessage> {
        // Lookup order is: the same object, then the streaming message's id, then the final
        // message's id, then the recreated-anchor search. The first index found wins.
        val idx = messages.indexOfFirst { it === streamingMessage }.takeIf { it >= 0 }
            ?: streamingMessage.id.takeIf { it.isNotEmpty() }?.let { id ->
                messages.indexOfFirst { it.id == id }.takeIf { it >= 0 }
            }
            ?: finalMessage.id.takeIf { it.isNotEmpty() }?.let { id ->
                messages.indexOfFirst { it.id == id }.takeIf { it >= 0 }
            }
            ?: findRecreatedStreamingAnchor(messages, streamingMessage)

        // With no match, the same list instance is returned. Otherwise a copy is returned with one
        // slot replaced, and the input list is not modified.
        if (idx == null) return messages
        return messages.toMutableList().also { it[idx] = finalMessage }
    }

    private fun mergeContentKeepingStreamedAnswer(
        streamed: Content?,
        loaded: Content?,
    ): Content? {
        if (streamed == null) return loaded
        if (loaded == null) return streamed
        // 完整加载返回的回答优先；仅当其回答为空时才退到本地流式文本。
        // extra 按 loaded 优先、streamed 兜底合并。
        val answer = loaded.text?.takeIf { it.isNotBlank() } ?: streamed.text
        // The result is a copy of the streamed content, so fields not named here, such as stages,
        // stay from the stream.
        return streamed.copy(
            text = answer,
            extra = mergeExtra(loaded.extra, streamed.extra),
            type = loaded.type ?: streamed.type,
        )
    }

    fun mergeStreamedContent(finalMessage: SearchMessage, streamedMessage: SearchMessage) {
        val streamedContent = streamedMessage.content
        val streamedHasBody = hasRenderableBody(streamedMessage)
        val finalHasBody = hasRenderableBody(finalMessage)
        // The streamed body is preferred only when the final message has none, so a loaded answer
        // always wins over local streamed text.
        val preferStreamedRender = !finalHasBody && streamedHasBody

        if (finalMessage.content == null && streamedContent != null) {
            // When the streamed render is preferred, the streamed content object itself is adopted
            // and shared; otherwise a copy without stages is used.
            finalMessage.content = if (preferStreamedRender) streamedContent else streamedContent.copy(stages = null)
        }
        if (preferStreamedRender) {
            // The text is filled only when the final text is blank. If the content was just
            // adopted above, it is the same object and this is a no-op.
            streamedContent?.text?.takeIf { it.isNotBlank() }?.let { text ->
                if (finalMessage.content?.text.isNullOrBlank()) {
                    finalMessage.content?.text = text
                }
            }
            streamedContent?.stages?.takeIf { it.isNotEmpty() }?.let {
                finalMessage.content?.stages = it
            }
        }
        // The extras are merged whether or not the streamed render is preferred, with the final
        // message's values taking priority.
        streamedContent?.let {
            finalMessage.content?.extra = mergeExtra(finalMessage.content?.extra, it.extra)
        }
        if (preferStreamedRender) {
            finalMessage.html = finalMessage.html.orEmpty().ifBlank {
                streamedMessage.html.orEmpty()
            }
            finalMessage.markdownContent = finalMessage.markdownContent.orEmpty().ifBlank {
                streamedMessage.markdownContent.orEmpty()
            }
            if (streamedMessage.outputHtml == true) finalMessage.outputHtml = true
            if (finalMessage.outputTheme.isNullOrEmpty()) finalMessage.outputTheme = streamedMessage.outputTheme
            if (finalMessage.outputStyle.isNullOrEmpty()) finalMessage.outputStyle = streamedMessage.outputStyle
            if (finalMessage.citation.isNullOrEmpty()) finalMessage.citation = streamedMessage.citation
            if (finalMessage.highlight.isNullOrEmpty()) finalMessage.highlight = streamedMessage.highlight
            // A totalCiteNum of zero is treated as missing.
            if (finalMessage.totalCiteNum == 0) finalMessage.totalCiteNum = streamedMessage.totalCiteNum
        }
    }

    private fun mergeExtra(loaded: Extra?, streamed: Extra?): Extra? {
        if (loaded == null) return streamed
        if (streamed == null) return loaded
        // List fields win from loaded only when non-empty; usage and isFinished win whenever
        // non-null. All other fields come from loaded.
        return loaded.copy(
            consoleMessages = loaded.consoleMessages?.takeIf { it.isNotEmpty() } ?: streamed.consoleMessages,
            stagesBeforeFinalAnswer = loaded.stagesBeforeFinalAnswer?.takeIf { it.isNotEmpty() }
                ?: streamed.stagesBeforeFinalAnswer,
            thinkSearchStepMetas = loaded.thinkSearchStepMetas?.takeIf { it.isNotEmpty() }
                ?: streamed.thinkSearchStepMetas,
            usage = loaded.usage ?: streamed.usage,
            connections = loaded.connections?.takeIf { it.isNotEmpty() } ?: streamed.connections,
            isFinished = loaded.isFinished ?: streamed.isFinished,
        )
    }

    /**
     * 有激活路径时，先按激活路径首节点 id 在树中定位（未命中则直接返回 null）；
     * 否则按 engineType + filter + title 找最后一个匹配的消息；
     * 仍找不到且有激活路径时，按 activePathHeadId 查找，最后兜底到最后一个无父节点。
     */
    private fun findHeadPoint(
        messageTree: List<SearchMessage>,
        activePathMessages: List<SearchMessage>,
        activePathHeadId: String?,
        hasActivePathMessages: Boolean,
        engineType: String?,
        filter: String?,
        title: String,
        defaultEngineType: String,
        messageTitleProvider: (SearchMessage) -> String,
    ): SearchMessage? {
        // A non-empty active path ends the search here with the lookup result, even when that is
        // null. A true flag with an empty list falls through to the checks below.
        if (hasActivePathMessages) {
            activePathMessages.firstOrNull()?.let { headRef ->
                return messageTree.findMessageById(headRef.id)
            }
        }
        // Only top-level nodes are searched, and a node with no engineType is compared using
        // defaultEngineType.
        messageTree.findLast { msg ->
            (msg.engineType ?: defaultEngineType) == engineType &&
                msg.filter == filter &&
                messageTitleProvider(msg) == title
        }?.let { return it }
        if (!hasActivePathMessages) return null
        activePathHeadId?.let { headId ->
            messageTree.findMessageById(headId)?.let { return it }
        }
        // The final fallback is the last root node, meaning one whose parentId is null or empty.
        return messageTree.findLast { it.parentId.isNullOrEmpty() }
    }

    private fun travelMessage(message: SearchMessage?, list: MutableList<SearchMessage>) {
        if (message == null) return
        list.add(message)
        // Without an activeChildId, the walk takes the first child. With an activeChildId that
        // matches no child, the walk stops at this node.
        val next = if (message.activeChildId == null) {
            message.children?.firstOrNull()
        } else {
            message.children?.firstOrNull { it.id == message.activeChildId }
        }
        travelMessage(next, list)
    }

    fun collectHistoryMessages(
        messageTree: List<SearchMessage>,
        activePathMessages: List<SearchMessage>,
        activePathHeadId: String?,
        hasActivePathMessages: Boolean,
        engineType: String?,
        filter: String?,
        title: String,
        defaultEngineType: String,
        messageTitleProvider: (SearchMessage) -> String = { it.content?.text ?: "" },
    ): HistorySelection {
        val headPoint = findHeadPoint(
            messageTree,
            activePathMessages,
            activePathHeadId,
            hasActivePathMessages,
            engineType,
            filter,
            title,
            defaultEngineType,
            messageTitleProvider,
        )
        val messagesList = mutableListOf<SearchMessage>()
        if (headPoint != null) {
            travelMessage(headPoint, messagesList)
        } else if (hasActivePathMessages && activePathMessages.isNotEmpty()) {
            messagesList += activePathMessages
        }
        return HistorySelection(headPoint, messagesList)
    }

    /**
     * A non-null currentTitle is kept even when empty; the streamed title is used only when it is
     * null.
     */
    fun resolveGeneratedTitle(currentTitle: String?, streamedMessageTitle: String): String {
        return currentTitle
            ?: streamedMessageTitle
    }

    /** message.title 为空时，用对应 user 消息的文本兜底：
     *   1. currentTurn（id 命中 answer.parentId 或角色为 user）的 content.text
     *   2. id 命中 answer.parentId 的 stageUser 的 content.text
     *   3. 否则返回 answer.title（此时为空串）
     */
    fun resolveHistoryResumeTitle(
        answer: SearchMessage,
        currentTurn: SearchMessage?,
        stageUser: SearchMessage?,
    ): String {
        if (answer.title.isNotEmpty()) return answer.title
        // currentTurn qualifies either as the answer's parent or by having the USER role, compared
        // ignoring case.
        val turnUser = currentTurn?.takeIf { it.id == answer.parentId || it.role.equals("USER", ignoreCase = true) }
        val stage = stageUser?.takeIf { it.id == answer.parentId }
        // Only a null text falls through, so an empty text from turnUser is returned as is.
        return turnUser?.content?.text
            ?: stage?.content?.text
            ?: answer.title
    }

    /**
     * 最后一条消息是仍在生成中的、有 id 的 assistant 消息时返回它，否则返回 null。
     */
    fun lastResumableMessage(messages: Iterable<SearchMessage>): SearchMessage? {
        // Only the last element is inspected; an earlier in-progress message is never returned.
        val last = messages.lastOrNull()
        if (last == null || last.status != MessageStatus.WIP.status) return null
        if (last.id.isEmpty()) return null
        if (!last.role.equals("assistant", ignoreCase = true)) return null
        return last
    }
}
