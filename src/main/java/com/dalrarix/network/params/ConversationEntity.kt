/*
 * Immutable record tying a conversation id to its topic id and a creation time kept as a string.
 */
package com.dalrarix.network.params

data class ConversationEntity(
    val id: String,
    val topicId: String,    // 所属主题的ID
    val createTime: String
)
