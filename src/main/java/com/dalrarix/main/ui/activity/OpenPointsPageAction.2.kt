/*
 * Opens the in-app web page at the base URL with the points tab chosen and the membership tab
 * disabled, passing an empty string as the last argument.
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

internal class OpenPointsPageAction(
    private val activity: SearchPptActivity
) : () -> Unit {
    private fun openPointsPage() {
        CommonWebViewActivity.startActivity(
            activity,
            AppUrls.baseUrl() + "&tab=points&disableTab=membership",
            ""
        )
    }

    override fun invoke() {
        openPointsPage()
    }
}
