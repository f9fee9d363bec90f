/*
 * Invoked as a no-argument callback, opens the membership page in a web view on its points tab.
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

class MembershipPointsTabAction(private val activity: SearchResultActivity) : Function0<Unit> {
    override fun invoke() {
        CommonWebViewActivity.startActivity2(
            activity,
            AppUrls.getMembershipUrl() + "&tab=points&disableTab=membership",
            ""
        )
    }
}
