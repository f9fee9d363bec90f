/*
 * Describes a chat participant whose role is a UserRole enum value.
 */
package com.dalrarix.network.bean

data class ChatUserWithEnum(
    val id: String,
    val name: String,
    val avatar: String,
    val role: UserRole
)
