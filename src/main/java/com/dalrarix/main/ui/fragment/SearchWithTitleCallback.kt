/*
 * Re-runs a search for the tapped title using the repository's stored search data and label.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.utils.QuoteUtils

class SearchWithTitleCallback(private val fragment: SearchInfoFragment) :
    (String, String?) -> Unit {
    override fun invoke(it: String, sType: String?) {
        QuoteUtils.trackSource("searchDetailTitle")
        val searchData =
            getSearchRepository(fragment).searchData()
        val label = getSearchRepository(fragment).searchLabel()
        // A null sType keeps the view model's current search type.
        val searchType = sType ?: getSearchViewModel(fragment).searchType
        // The pending retry state is passed through unchanged.
        val pendingRetry = getSearchViewModel(fragment).pendingRetry
        startSearch(
            fragment,
            it,
            searchType = searchType,
            label = label,
            searchParams = searchData,
            pendingRetry = pendingRetry
        )
    }
}
