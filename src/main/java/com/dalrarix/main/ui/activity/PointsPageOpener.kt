/*
 * Opens the points tab of the app web page with the membership tab disabled, then closes the
 * points dialog.
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

class PointsPageOpener(private val activity: MetaPptActivity) : () -> Unit {
    override fun invoke() {
        CommonWebViewActivity.startActivity2(activity, url = "${AppUrls.getBaseUrl()+"&tab=points&disableTab=membership"}", title = "")
        activity.dismissPointsDialog()
    }
}
