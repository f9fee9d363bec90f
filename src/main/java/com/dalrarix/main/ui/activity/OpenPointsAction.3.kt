/*
 * Opens the membership URL in a web view with the points tab selected and the membership tab
 * disabled.
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

class OpenPointsAction(private val activity: SearchChatActivity) : Function0<Unit> {
    override operator fun invoke() {
        CommonWebViewActivity.startActivity2(activity, AppUrls.getMembershipUrl() + "&tab=points&disableTab=membership", "")
    }
}
