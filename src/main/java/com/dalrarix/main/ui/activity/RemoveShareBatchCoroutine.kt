/*
 * Sends one batch request to remove shared items by key, with deleteBook included in the request.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.RemoveShareBookBatchReq
import com.dalrarix.network.response.BaseResponse
import api.ApiClient

internal suspend fun RemoveShareBatchCoroutine(keys: List<String>, deleteBook: Boolean): BaseResponse<Any> {
    // An empty key list makes no request and returns a response with null data.
    if (keys.isEmpty()) return BaseResponse<Any?>(null) as BaseResponse<Any>
    return ApiClient.apiService().removeSharePptBatch(
        RemoveShareBookBatchReq(keys, deleteBook)
    )
}
