/*
 * Sends one batch request to remove the books with the given ids, with deleteBook included in the
 * request.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.RemoveBatchReq
import api.ApiClient

internal suspend fun RemoveBatchCoroutine(ids: List<String>, deleteBook: Boolean): BaseFlatResponse {
    // An empty list makes no network call and returns a default response.
    if (ids.isEmpty()) return BaseFlatResponse()
    return ApiClient.apiService().removeBooks(
        RemoveBatchReq(ids, deleteBook)
    )
}
