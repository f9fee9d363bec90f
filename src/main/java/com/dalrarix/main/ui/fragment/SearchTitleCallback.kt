/*
 * Runs a search from the dialog's submitted query after tracking the title as its source, using
 * the view model's default source when none is given and its default enabled flag, with engine and
 * title read from the repository.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.utils.QuoteUtils

class SearchTitleCallback(
        private val fragment: SearchInfoFragment
) : (String, String?) -> Unit {
    override fun invoke(query: String, source: String?) {
        QuoteUtils.trackSource("searchDetailTitle")
        val searchTitle =
                fragment.searchRepository.searchTitle
        val searchEngine =
                fragment.searchRepository.searchEngine
        fragment.startSearch(
                query,
                source = source ?: fragment.searchViewModel.defaultSource,
                enabled = fragment.searchViewModel.defaultEnabled,
                engine = searchEngine,
                title = searchTitle
        )
    }
}
