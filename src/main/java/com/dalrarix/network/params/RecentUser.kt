/*
 * Immutable record of a user's uid, display name and head image URL.
 */
package com.dalrarix.network.params

data class RecentUser(
    val uid: String,
    val userName: String,
    val headImgUrl: String,
)
