/*
 * Returns the messages before the target, matched by identity or shared non-empty id, or a copy of
 * all messages when the target is absent.
 */
package com.dalrarix.network.bean

object TopicChatRewriteHelper {
    fun historyBeforeTarget(
        messages: List<TopicMessage>,
        target: TopicMessage
    ): List<TopicMessage> {
        val targetIndex = TopicMessageMergeHelper.findMessageIndex(messages, target)
        return if (targetIndex < 0) messages.toList() else messages.take(targetIndex)
    }
}
