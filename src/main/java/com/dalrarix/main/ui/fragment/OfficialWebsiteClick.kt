/*
 * Click handler for the official website link. It logs the tap with the view model's session id
 * and the URL, then opens the site in WebViewActivity with the repository's session id.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.network.event.track
import com.dalrarix.network.params.SearchParams

class OfficialWebsiteClick(
    private val officialWebsite: SearchParams.OfficialWebsite,
    private val fragment: SearchInfoFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) = openWebsiteOnClick(view)

    fun openWebsiteOnClick(it: View) {
        val url = officialWebsite.url
        // Tracking runs before the URL check, so taps on a null or empty URL are still logged.
        track(
            "SearchDetail-clickOfficialWebsite",
            mapOf("sessionId" to fragment.searchViewModel.sessionId, "url" to url)
        )
        // A null or empty URL opens nothing.
        if (!url.isNullOrEmpty()) {
            // Addresses without a scheme are opened over https
            if (url.startsWith("http"))
                fragment.activity?.let {
                    WebViewActivity.start(
                        it,
                        url,
                        fragment.searchRepository.sessionId
                    )
                }
            else
                fragment.activity?.let {
                    WebViewActivity.start(
                        it,
                        "https://" + url,
                        fragment.searchRepository.sessionId
                    )
                }
        }
    }
}
