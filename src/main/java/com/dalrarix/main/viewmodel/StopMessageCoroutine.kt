/*
 * Asks the server to stop a message by its id, either through a private function taking a
 * SearchMessage or a class wrapping a TopicMessage.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.SearchMessage
import api.ApiClient
import com.dalrarix.network.bean.TopicMessage

private suspend fun stopMessageCoroutine(message: SearchMessage) {
    ApiClient.apiService().stopMessage(message.id)
}

/**
 * 停止消息协程
 */
class StopMessageCoroutine(
    private val topicMessage: TopicMessage
) {
    /**
     * The response is ignored, and any error propagates to the caller.
     */
    suspend fun invoke() {
        ApiClient.apiService().stopMessage(topicMessage.id)
    }
}
