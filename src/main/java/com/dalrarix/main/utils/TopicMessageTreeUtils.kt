/*
 * Reshapes trees of TopicMessage nodes, where each node carries an id, a parentId and a mutable
 * children list. findMessageById is the depth-first lookup the other operations rely on.
 * mergeActivePath uses it to graft missing active-path messages under their parents, while
 * replaceWithActivePath swaps existing nodes for their active-path versions through the recursive
 * mergeMessage. selectActiveBranches collapses top-level messages that share the same text into
 * one chosen message. The operations change the nodes they touch in place, so any other holder of
 * the same objects sees those changes.
 */
package com.dalrarix.main.utils

import com.dalrarix.network.bean.TopicMessage

object TopicMessageTreeUtils {
    /**
     * 根据节点 id 在消息树中递归查找目标节点。
     */
    fun findMessageById(
        messages: List<TopicMessage>?,
        targetId: String
    ): TopicMessage? {
        // An empty id never matches, so nodes with empty ids are not returned.
        if (targetId.isEmpty()) return null
        val items = messages.orEmpty()
        items.forEach { msg ->
            if (msg.id == targetId) {
                return msg
            }
            // Pre-order search: a node is checked before its subtree, and an earlier sibling's
            // subtree is searched before later siblings, so the first match in that order wins.
            val child = findMessageById(msg.children, targetId)
            if (child != null) return child
        }
        return null
    }

    fun replaceWithActivePath(
        messages: List<TopicMessage>?,
        activePathMessages: Iterable<TopicMessage>
    ): List<TopicMessage>? {
        if (messages == null) return null
        // Messages with empty ids are dropped, so tree nodes with an empty id are never replaced;
        // for duplicate ids associateBy keeps the last message.
        val byId = activePathMessages
            .filter { it.id.isNotEmpty() }
            .associateBy { it.id }
        // With nothing to swap in, the original list instance is returned rather than a copy.
        if (byId.isEmpty()) return messages

        // Only a new top-level list is built; the nodes below are updated in place by
        // mergeMessage.
        return messages.map { mergeMessage(byId, it) }
    }

    fun selectActiveBranches(
        messages: List<TopicMessage>?,
        activeMessageId: String?
    ): List<TopicMessage>? {
        // An empty input yields null, not an empty list.
        if (messages.isNullOrEmpty()) return null
        if (activeMessageId.isNullOrEmpty()) return messages

        // The linked map keeps groups in the order of their first member, which becomes the order
        // of the result.
        val messageGroups = linkedMapOf<ContentGroupKey, MutableList<TopicMessage>>()
        var emptyContentGroups = 0
        messages.forEach { topicMessage ->
            val text = topicMessage.content?.text?.takeUnless { it.isBlank() }
            // Messages without text never share a group
            val key = text
                ?.let { ContentGroupKey(text = it) }
                ?: ContentGroupKey(emptyOccurrence = emptyContentGroups++)
            // Each message with blank or missing text gets a fresh counter value (0, 1, 2...), so
            // its key equals no other key and it forms a group alone.
            messageGroups.getOrPut(key) { mutableListOf() }.add(topicMessage)
        }

        return messageGroups.values.mapNotNull { group ->
            if (group.isEmpty()) return@mapNotNull null
            // If the active id is not in this group, the first member becomes the chosen message.
            val activeIndex = group.indexOfFirst { it.id == activeMessageId }.takeIf { it >= 0 } ?: 0
            val active = group[activeIndex]
            if (group.size > 1) {
                // Move the children of the other group members under the active message, keeping their order
                val mergedChildren = active.children.orEmpty().toMutableList()
                var insertAt = 0
                group.forEachIndexed { index, inactiveMessage ->
                    if (index == activeIndex) return@forEachIndexed
                    // Children are copied with parentId pointing at the surviving message; the
                    // other members themselves are dropped from the result.
                    val inactiveChildren = inactiveMessage.children.orEmpty().map { child ->
                        child.copy(parentId = active.id)
                    }
                    // Example: group [A, B, C] with B active and children a1, b1, c1 gives B the
                    // children [a1, b1, c1]: earlier members' children go in front in member
                    // order, later ones at the end.
                    if (index < activeIndex) {
                        mergedChildren.addAll(insertAt, inactiveChildren)
                        insertAt += inactiveChildren.size
                    } else {
                        mergedChildren.addAll(inactiveChildren)
                    }
                }
                // This mutates the chosen node, so the caller's original object now holds the
                // merged children.
                active.children = mergedChildren
            }
            active
        }
    }

    /**
     * Text keys keep emptyOccurrence at -1 and counter keys keep text null, so the two kinds never
     * compare equal.
     */
    private class ContentGroupKey(
        private val text: String? = null,
        private val emptyOccurrence: Int = -1
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentGroupKey) return false
            return text == other.text && emptyOccurrence == other.emptyOccurrence
        }

        override fun hashCode(): Int = 31 * (text?.hashCode() ?: 0) + emptyOccurrence

        override fun toString(): String = "ContentGroupKey(text=$text, emptyOccurrence=$emptyOccurrence)"
    }

    fun mergeActivePath(
        messages: List<TopicMessage>?,
        activePathMessages: Iterable<TopicMessage>
    ): List<TopicMessage>? {
        if (messages == null) return null
        // Only the top-level list is copied; grafting mutates the shared nodes inside it.
        val merged = messages.toMutableList()
        activePathMessages
            .filter { it.id.isNotEmpty() }
            .forEach { pathMessage ->
                if (findMessageById(merged, pathMessage.id) != null) return@forEach

                // A path message with no parentId, or whose parent is not yet in the tree, is
                // skipped. Each step searches the updated tree, so a parent grafted earlier can
                // receive a later child, e.g. m1 (parent root) followed by m2 (parent m1).
                val parentId = pathMessage.parentId?.takeIf { it.isNotEmpty() } ?: return@forEach
                val parent = findMessageById(merged, parentId) ?: return@forEach
                val siblings = parent.children.orEmpty().toMutableList()
                if (siblings.none { it.id == pathMessage.id }) {
                    siblings.add(pathMessage)
                }
                parent.children = siblings
                // The grafted message becomes the parent's active child.
                parent.activeChildId = pathMessage.id
            }
        return merged
    }

    fun mergeMessage(
        activeById: Map<String, TopicMessage>,
        message: TopicMessage
    ): TopicMessage {
        // Children are merged first, so replacements deeper down are in place before this node is
        // decided.
        val mergedChildren = message.children?.map { mergeMessage(activeById, it) }
        val activeMessage = activeById[message.id]
        if (activeMessage == null || activeMessage === message) {
            // map always builds a new list, so whenever the node had children it receives the
            // merged copy.
            if (mergedChildren != null && mergedChildren !== message.children) {
                message.children = mergedChildren.toMutableList()
            }
            return message
        }

        // The replacement takes over the tree position of the node it replaces; an empty parentId
        // on the tree node keeps the replacement's own.
        activeMessage.parentId = message.parentId?.takeIf { it.isNotEmpty() } ?: activeMessage.parentId
        activeMessage.depth = message.depth
        activeMessage.sequenceNumber = message.sequenceNumber
        activeMessage.activeChildId = message.activeChildId
        activeMessage.children = mergedChildren?.toMutableList()
        // Metadata from the tree node only fills fields that the replacement leaves empty.
        if (activeMessage.conversationId.isNullOrEmpty()) {
            activeMessage.conversationId = message.conversationId
        }
        if (activeMessage.createTime.isEmpty()) {
            activeMessage.createTime = message.createTime
        }
        if (activeMessage.updateTime.isEmpty()) {
            activeMessage.updateTime = message.updateTime
        }
        return activeMessage
    }

}
