/*
 * Sends one analytics conversion upload with the given token and body; any exception from the call
 * reaches the caller.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.model.UpLoadLog
import api.ApiClient

private class UploadLogContinuation(
    private val token: String,
    private val body: UpLoadLog,
) {
    suspend operator fun invoke() {
        ApiClient.api.uploadAnalyticsConversion(
            token = token,
            req = body,
        )
    }
}
