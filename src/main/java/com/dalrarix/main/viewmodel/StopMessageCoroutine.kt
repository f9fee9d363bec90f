package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.SearchMessage
import api.ApiClient

/**
 * The response is ignored; any exception reaches the caller.
 */
private suspend fun stopMessageCoroutine(message: SearchMessage) {
    ApiClient.apiService().stopMessage(message.id)
}
