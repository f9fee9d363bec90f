/*
 * Asks the API to clear the last-read record and, when the response code is not a success, sends a
 * tracking event with the error code and message.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.track
import api.ApiClient

class DeleteLastReadJob {
    suspend fun run() {
        val result = ApiClient.apiService.clearLastReadPpt()
        if (!result.isCodeSuc) {
            track(
                "DeleteLastReadFail", mapOf(
                    "code" to result.errCode,
                    "msg" to result.errMsg
                )
            )
        }
    }
}
