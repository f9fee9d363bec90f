/*
 * Pairs topicId with content; replyId stays null unless a reply id is passed.
 */
package com.dalrarix.network.params

data class SendTopicQaReq(
    val topicId: String,
    val content: String,
    val replyId: String? = null
)
