/*
 * Click handler that passes the official website's URL to the fragment's onProgressUpdate and
 * ignores the clicked view.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.network.params.SearchParams

class OfficialWebsiteOpener(
    private val fragment: SearchInfoFragment,
    private val officialWebsite: SearchParams.OfficialWebsite
) : Function1<View, Unit> {
    override fun invoke(view: View) = openOfficialWebsite(view)

    fun openOfficialWebsite(it: View) {
        fragment.onProgressUpdate(officialWebsite.url)
    }
}
