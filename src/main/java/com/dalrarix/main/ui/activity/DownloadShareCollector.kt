/*
 * Collects download-share responses for SearchPptActivity: when the code is a success and data is
 * present, it sets exportStarted from downloadFree and passes the response to onExportClicked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.DownloadSharePpt
import com.dalrarix.network.response.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadShareCollector(val activity: SearchPptActivity) : FlowCollector<BaseResponse<DownloadSharePpt>> {
    override suspend fun emit(value: BaseResponse<DownloadSharePpt>) {
        if (value.isCodeSuc() && value.data != null) {
            // A null downloadFree counts as false.
            activity.exportStarted = value.data?.downloadFree ?: false
            activity.onExportClicked(value)
        }
    }
}
