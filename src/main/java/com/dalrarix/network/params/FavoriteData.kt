/*
 * Immutable record of a saved item, in which only the three time fields may be null.
 */
package com.dalrarix.network.params

data class FavoriteData(
    val id: String,
    val title: String,
    val uid: String,
    val sourceId: String,
    val sourceType: Int,
    val viewCount: Int,
    val content: String,
    val createTime: String?,
    val updateTime: String?,
    val pinned: Boolean,
    val pinnedTime: String?
)
