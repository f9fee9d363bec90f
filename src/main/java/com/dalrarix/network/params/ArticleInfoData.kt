/*
 * Holds one article's fields as a plain immutable record: identifiers, source, text content, view
 * count, string timestamps, pin state, publish and display flags, plus untyped citation and
 * highlight values.
 */
package com.dalrarix.network.params

data class ArticleInfoData(
    val id: String,
    val title: String,
    val uid: String,

    val sourceId: String,

    val sourceType: Int,

    /**
     * 查看次数
     */
    val viewCount: Int,

    /**
     * 内容
     */
    val content: String,

    val createTime: String,
    val updateTime: String,

    val pinned: Boolean,
    val pinnedTime: String?,
    val topicAbstract: Boolean,
    val messageId: String?,


    val citation: Any?,
    val highlight: Any?,

    val engineType: String?,
    val reference: String?,
    val published: Boolean,
    val display: Boolean,
)
