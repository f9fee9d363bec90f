/*
 * Describes one article with its text, view count, creation and update times as strings, and pin,
 * publish and display flags.
 */
package com.dalrarix.network.params

import java.io.Serializable

/**
 * Implements Serializable, so instances can be written as a stream; only pinnedTime is nullable.
 */
data class NewArticleItem(
    val id: String,
    val title: String,
    val uid: String,
    val sourceId: String,
    val sourceType: Int,
    val viewCount: Int,
    val content: String,
    val createTime: String,
    val updateTime: String,
    val pinned: Boolean,
    val pinnedTime: String?,
    val topicAbstract: Boolean,
    val published: Boolean,
    val display: Boolean
) : Serializable
