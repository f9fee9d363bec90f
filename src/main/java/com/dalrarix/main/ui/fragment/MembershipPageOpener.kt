/*
 * Opens the membership tab of the page at the base URL in CommonWebViewActivity, first finishing
 * the current activity if no data is loading.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.activity.CommonWebViewActivity
import config.AppUrls

class MembershipPageOpener(private val fragment: SearchInfoFragment) : Function0<Unit> {
    override fun invoke() = openMembershipPage()

    fun openMembershipPage() {
        if (!fragment.isLoadingData) fragment.activity?.finish()
        // requireActivity throws if the fragment has no activity.
        CommonWebViewActivity.open(
            fragment.requireActivity(),
            "${AppUrls.baseUrl()}&tab=membership",
            ""
        )
    }
}
