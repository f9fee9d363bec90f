/*
 * Carries a topic's ids, owner, timestamps, question and knowledge counts, sharing and download
 * flags, cover details and publisher fields as read-only properties.
 */
package com.dalrarix.network.params

/**
 * Timestamps and subscriptionCount are plain Strings, and five fields typed Any? accept any value
 * or null, so callers must check and cast them before use.
 */
data class PublishTopic(
    val id: String,
    val dirRootId: String,
    val name: String,
    val byUser: String,
    val description: String,
    val ownerId: String,
    val createTime: String,
    val updateTime: String,
    val questionNum: Int,
    val knowledgeNum: Int,
    val collect: Boolean,
    val share: Boolean,
    val shareActive: Boolean,
    val deleteStatus: Int,
    val permissionType: Any?,
    val hideLogo: Boolean,
    val canDownload: Boolean,
    val topicVersion: Any?,
    val coverUrl: String,
    val coverPosition: Double,
    val coverId: String,
    val source: Any?,
    val subscriptionCount: String,
    val label: Any?,
    val publishTime: Any?,
    val publisher: String,
    val publisherHeadImage: String
)
