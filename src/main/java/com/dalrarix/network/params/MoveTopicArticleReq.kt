/*
 * Holds one optional topicId, so MoveTopicArticleReq() builds it with null.
 */
package com.dalrarix.network.params

data class MoveTopicArticleReq(
    val topicId: String? = null,
)
