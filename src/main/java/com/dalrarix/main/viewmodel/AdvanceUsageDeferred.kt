/*
 * Fetches the advance usage response through a single suspending call on the shared API client.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.response.BaseResponse
import api.ApiClient

suspend fun advanceUsageDeferred(): BaseResponse<SearchParams.AdvanceUsage> {
    return ApiClient.api.getAdvanceUsage()
}
