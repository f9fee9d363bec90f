/*
 * Open CommonWebViewActivity on the points tab with the membership tab disabled, passing an empty
 * string as the third argument. The outer class builds the address from AppUrls.baseUrl() for a
 * CameraActivity. ForPdf builds it from AppUrls.membershipUrl() for a MetaPdfActivity.
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

/**
 * 打开积分页面操作
 */
class OpenPointsAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        openPointsPage()
    }

    private fun openPointsPage() {
        CommonWebViewActivity.startActivity2(
            activity,
            "${AppUrls.baseUrl()}&tab=points&disableTab=membership",
            ""
        )
    }

    class ForPdf(private val activity: MetaPdfActivity) : Function0<Unit> {
        override fun invoke() {
            CommonWebViewActivity.startActivity2(
                activity,
                config.AppUrls.membershipUrl() + "&tab=points&disableTab=membership",
                ""
            )
        }
    }

    companion object {
        /** Builds the ForPdf variant; `OpenPointsAction(...)` calls with these arguments land here. */
        operator fun invoke(activity: MetaPdfActivity) = ForPdf(activity)
    }
}
