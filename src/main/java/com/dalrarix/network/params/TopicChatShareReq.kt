/*
 * Pairs a conversation id with a leaf node id for sharing.
 */
package com.dalrarix.network.params

data class TopicChatShareReq(
    val conversationId: String,
    val leafNodeId: String,
)
