/*
 * Suspends while the clearTopicRedDot request runs, and any exception reaches the caller.
 */
package com.dalrarix.main.ui

import api.ApiClient

internal suspend fun fetchDataRefresh() {
    ApiClient.instance.getApiService().clearTopicRedDot()
}
