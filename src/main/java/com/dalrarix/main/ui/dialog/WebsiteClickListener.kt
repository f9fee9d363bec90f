/*
 * Click handler that dismisses the dialog and opens the site in WebViewActivity, but only when the
 * URL is non-empty and starts with "http"; other clicks do nothing.
 */
package com.dalrarix.main.ui.dialog

import android.view.View
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.network.params.SearchParams

internal class WebsiteClickListener(
    private val site: SearchParams.OfficialWebsite,
    private val dialog: SendSearchDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        val url = site.url
        if (!url.isNullOrEmpty() && url.startsWith("http")) {
            dialog.dismiss()
            WebViewActivity.Companion.start(dialog.activity, url, "")
        }
    }
}
