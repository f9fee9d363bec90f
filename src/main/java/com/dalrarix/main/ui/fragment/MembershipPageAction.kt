/*
 * Opens the membership page in the common web view, choosing the tab by the member flag.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.activity.CommonWebViewActivity
import config.AppUrls

/** 升级会员/积分页 */
class MembershipPageAction(private val isMember: Boolean, private val fragment: SearchInfoFragment) :
    () -> Unit {

    override fun invoke() {
        // Members land on the points tab with the membership tab disabled, and others land on the
        // membership tab. Both append their parameters with '&' to the URL from AppUrls.
        if (isMember) {
            CommonWebViewActivity.start(
                fragment.requireActivity(),
                "${AppUrls.membershipUrl()}&tab=points&disableTab=membership",
                ""
            )
        } else {
            CommonWebViewActivity.start(
                fragment.requireActivity(),
                "${AppUrls.membershipUrl()}&tab=membership",
                ""
            )
        }
    }
}
