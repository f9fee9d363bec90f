/*
 * Opens the points tab of the page at the base URL with the membership tab disabled. Unlike the
 * membership opener, it never finishes the current activity.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.activity.CommonWebViewActivity
import config.AppUrls

class PointsPageOpener(private val fragment: SearchInfoFragment) : Function0<Unit> {
    override fun invoke() = openPointsPage()

    fun openPointsPage() {
        CommonWebViewActivity.open(
            fragment.requireActivity(),
            "${AppUrls.baseUrl()}&tab=points&disableTab=membership",
            ""
        )
    }
}
