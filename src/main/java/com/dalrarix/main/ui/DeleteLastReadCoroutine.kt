/*
 * Asks the server to clear the last-read PPT record and sends a tracking event with the error code
 * and message when the response is not successful.
 */
package com.dalrarix.main.ui

import api.ApiClient
import com.dalrarix.network.event.trackEvent

suspend fun MainNewActivity.deleteLastReadCoroutine() {
    val resp = ApiClient.getApiService().clearLastReadPpt()
    if (!resp.isCodeSuc()) {
        trackEvent("DeleteLastReadFail", mapOf("code" to resp.errCode, "msg" to resp.errMsg))
    }
}
