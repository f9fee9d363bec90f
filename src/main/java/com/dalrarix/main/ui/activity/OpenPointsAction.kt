package com.dalrarix.main.ui.activity

import com.dalrarix.network.AppUrls

/**
 * 打开积分页面操作
 */
class OpenPointsAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        openPointsPage()
    }

    private fun openPointsPage() {
        // Parameters are appended with "&", so baseUrl must already carry a query string.
        CommonWebViewActivity.startActivity2(
            activity,
            "${AppUrls.baseUrl()}&tab=points&disableTab=membership",
            ""
        )
    }
}
