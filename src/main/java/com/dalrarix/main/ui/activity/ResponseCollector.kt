/*
 * Handles the share-link response. The loading indicator is dismissed first. A successful response
 * with non-empty data is shared, and anything else shows an error toast.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.response.BaseResponse
import res.StringRes
import kotlinx.coroutines.flow.FlowCollector

class ResponseCollector(
    private val activity: GeneratePptActivity
) : FlowCollector<BaseResponse<String>> {

    override suspend fun emit(value: BaseResponse<String>) {
        handleResult(value)
    }

    private fun handleResult(it: BaseResponse<String>) {
        activity.dismissLoading()
        val data = it.data
        if (!it.isSuc() || data.isNullOrEmpty()) {
            // An empty errMsg falls back to the generic share-link error text.
            val errorMessage = if (it.errMsg.isEmpty()) {
                ResourceUtils2.getString(StringRes.common_share_link_error)
            } else {
                it.errMsg
            }
            activity.showToast(errorMessage)
        } else {
            activity.shareLink(data)
        }
    }
}
