/*
 * Opens the member page in the shared web view activity.
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

internal class OpenPointsPageAction(
    private val activity: BookGroupActivity,
) : () -> Unit {
    override fun invoke() {
        // The parameters are appended with & to the URL that memberPageUrl returns, and the title
        // is passed empty.
        CommonWebViewActivity.startActivity2(
            activity,
            "${AppUrls.memberPageUrl()}&tab=points&disableTab=membership",
            "",
        )
    }
}
