package com.dalrarix.main.ui.activity

import config.AppUrls

class OpenPointsAction(private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        // Opens the membership page on the points tab, with the membership tab disabled.
        CommonWebViewActivity.startActivity2(
            activity,
            AppUrls.membershipUrl() + "&tab=points&disableTab=membership",
            ""
        )
    }
}
