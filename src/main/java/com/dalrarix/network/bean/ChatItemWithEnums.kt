/*
 * Represents a chat message whose replies nest as the same type, forming a tree of any depth.
 */
package com.dalrarix.network.bean

data class ChatItemWithEnums(
    val id: String,
    val type: ChatType,
    val content: String,
    val replies: List<ChatItemWithEnums>?,
    val replyId: String?,
    val pinned: Boolean,
    val createTime: String,
    val updateTime: String,
    val pinnedTime: String?,
    val chatUser: ChatUserWithEnum
)
