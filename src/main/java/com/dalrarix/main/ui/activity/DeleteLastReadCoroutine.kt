/*
 * Calls the API to clear the recent-read record and, when the response code is not a success,
 * reports an event carrying its error code and message.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.network.event.reportEvent
import kotlin.collections.mapOf

/**
 * 删除最近阅读记录，失败时上报埋点。
 */
internal class DeleteLastReadCoroutine {

    suspend operator fun invoke() {
        val response = ApiClient.apiService().clearLastReadPpt()
        // A successful response ends the call with nothing reported.
        if (!response.isCodeSuc()) {
            reportEvent(
                "DeleteLastReadFail",
                mapOf(
                    "code" to response.errCode,
                    "msg" to response.errMsg,
                ),
            )
        }
    }
}
