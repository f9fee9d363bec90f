/*
 * Describes a notification by its type, with optional topic, moment and message ids.
 */
package com.dalrarix.network.params

/**
 * messageId defaults to 0 when omitted but still accepts an explicit null.
 */
data class NotifyMessage(
    val messageType:String,
    val topicId:String?,
    val momentId: String?,
    val messageId:Long? = 0
)
