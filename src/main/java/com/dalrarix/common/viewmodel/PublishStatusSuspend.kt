/*
 * Fetches a PPT's knowledge data and emits it, or emits null when the request fails.
 */
package com.dalrarix.common.viewmodel

import api.ApiClient

suspend fun PptViewModel.queryPptPublishStatus(pptId: String) {
    val response = ApiClient.apiService.getPptKnowledge(pptId)
    fileContentFlow.emit(if (response.isSuc) response.data!! else null)
}
