package com.dalrarix.main.ui.dialog

import com.dalrarix.main.ui.activity.CommonWebViewActivity
import config.AppUrls

/**
 * Opens the points tab, with the membership tab disabled, in CommonWebViewActivity.
 */
internal class OpenPointsTabAction2(
    private val owner: GeneratePptInfoDialog,
) : () -> Unit {
    override fun invoke() {
        // Parameters are appended with '&', so the base URL must already carry a query string. The
        // title is empty.
        CommonWebViewActivity.startActivity2(
            context = owner.activity,
            url = "${AppUrls.getBaseUrl()}&tab=points&disableTab=membership",
            title = "",
        )
    }
}
