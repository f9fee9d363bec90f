/*
 * Opens the points tab of the base web page in CommonWebViewActivity with an empty title and the
 * membership tab disabled.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import config.AppUrls

class PointsPageOpener(private val activity: FragmentActivity) : () -> Unit {

    fun openPointsPage() =
        CommonWebViewActivity.startActivity2(
            activity,
            url = AppUrls.baseUrl() + "&tab=points&disableTab=membership",
            title = "",
        )

    override fun invoke() = openPointsPage()
}
