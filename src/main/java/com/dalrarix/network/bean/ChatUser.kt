/*
 * Holds a chat participant and turns its avatar into a displayable address.
 */
package com.dalrarix.network.bean

import com.dalrarix.framework.ext.isUrl
import kotlin.text.contains

data class ChatUser(
    val id: String,
    val name: String,
    val avatar: String,
    val role: String,
){
    val avatarUrl: String
        get() {
            // Full URLs and inline data:image values pass through unchanged; anything else is
            // treated as a relative path and prefixed with a fixed host.
            return if(avatar.isUrl() || avatar.contains("data:image")) {
                avatar
            } else {
                "https://app.example" + avatar
            }
        }
}
