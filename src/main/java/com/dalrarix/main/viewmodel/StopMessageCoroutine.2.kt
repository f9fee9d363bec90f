package com.dalrarix.main.viewmodel

import api.ApiClient
import com.dalrarix.network.bean.TopicMessage

/**
 * 停止消息协程
 */
class StopMessageCoroutine(
    private val topicMessage: TopicMessage
) {
    /**
     * Stops the message with this id; any error from the call reaches the caller.
     */
    suspend fun invoke() {
        ApiClient.apiService.stopMessage(topicMessage.id)
    }
}
