/*
 * Fetches a search summary and turns it into the search text, then clears the search state and
 * finishes the search. If any guard fails, none of these steps run.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

internal class SearchMindMapCollector(
    private val viewModel: SearchViewModel,
    private val searchParams: SearchParams.SearchExtraParams
) {

    suspend operator fun invoke() {
        // All of these must hold: a result id is present, research is inactive, and the type is
        // none of workflow, ImageSearch or image.
        if (searchParams.resultId.isNotEmpty() && !viewModel.isResearchActive() && viewModel.searchType != "workflow" && viewModel.searchType != "ImageSearch" && viewModel.searchType != "image") {
            // A null summary is sent as an empty string, along with the current result list and 1.
            viewModel.searchRepository.fetchSearchSummary(searchParams).let { viewModel.sendQueryWithDefaults(it ?: "", viewModel.resultListLiveData.value, 1) }.let {
                viewModel.searchTextLiveData.value = it
            }
            viewModel.clearSearchState()
            viewModel.finishSearch()
        }
    }

}
