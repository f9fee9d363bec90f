/*
 * Chat entry whose replies are nested ChatItems; currentReply is its only mutable field.
 */
package com.dalrarix.network.bean

data class ChatItem(
    val id: String,
    val type: String,
    val content: String,
    val replies: List<ChatItem>?,
    var currentReply: ChatItem?,
    val replyId: String?,
    val pinned: Boolean,
    val createTime: String,
    val updateTime: String,
    val pinnedTime: String?,
    val chatUser: ChatUser
)
