/*
 * Opens ScholarDetailActivity for one reference item when its view is clicked.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.main.ui.activity.ScholarDetailActivity
import com.dalrarix.network.params.SearchParams

class OpenScholarDetailCallback(
    private val item: SearchParams.ReferenceItem,
    private val fragment: SearchInfoFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Passes the view model's scholar extra, the search model and both request id accessors,
        // read fresh at click time, plus a trailing 1.
        ScholarDetailActivity.start(
            it.context,
            item,
            getSearchViewModel(fragment).scholarExtra(),
            getSearchModel(fragment),
            fragment.callGetRequestIdValue(),
            fragment.callGetRequestIdText(),
            1
        )
    }
}
