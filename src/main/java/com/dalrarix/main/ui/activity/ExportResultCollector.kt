/*
 * Handles the export result by first hiding the loading indicator, whatever the outcome. It then
 * shares the download URL when the response succeeded and carries a non-empty URL.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.response.BaseResponse
import kotlinx.coroutines.flow.FlowCollector
import res.StringRes

internal class ExportResultCollector(val activity: SearchPptActivity) : FlowCollector<BaseResponse<String>> {
    override suspend fun emit(value: BaseResponse<String>) {
        activity.dismissLoading()
        val downloadUrl = value.data
        if (value.isSuc() && downloadUrl != null && downloadUrl.isNotEmpty()) {
            activity.shareLink(downloadUrl)
        } else {
            // A failed response, or a successful one with a null or empty URL, shows errMsg, or
            // the generic request-failed string when errMsg is empty.
            activity.showToast(
                value.errMsg.ifEmpty {
                    ResourceUtils2.getString(
                        StringRes.requestFailed
                    )
                }
            )
        }
    }
}
