/*
 * Fetches the search event for these params and posts it to the event live data. This happens only
 * when a result id is present, no research is active, and the search type is neither pdf nor
 * workflow.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

internal class SearchEventCollector(
    private val viewModel: SearchViewModel,
    private val searchParams: SearchParams.SearchExtraParams
) {

    suspend operator fun invoke() {
        if (searchParams.resultId.isNotEmpty() && !viewModel.isResearchActive() && viewModel.searchType != "pdf" && viewModel.searchType != "workflow") {
            viewModel.eventLiveData.value = viewModel.repository.searchEvent(searchParams)
        }
    }

}
