/*
 * Fetches people data through the view model's repository and posts it to the view model's people
 * live data. It does this only when the result id is non-empty, no research is active, and the
 * search type is neither pdf nor workflow.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.SearchRepository
import com.dalrarix.network.params.SearchParams

class PeopleSearchCoroutine(
    private val searchParams: SearchParams.SearchExtraParams,
    private val viewModel: SearchViewModel
) {
    suspend operator fun invoke() {
        if (searchParams.resultId.isNotEmpty()
            && !viewModel.isResearchActive()
            && viewModel.searchType != "pdf"
            && viewModel.searchType != "workflow"
        ) {
            val repository: SearchRepository = viewModel.repository
            val peoleData: SearchParams.PeopleData? = repository.fetchPeopleData(searchParams)
            val peopleLiveData = viewModel.peopleLiveData
            // A null fetch result is still posted, so observers receive null in place of any
            // earlier data.
            peopleLiveData.postValue(peoleData)
        }
    }
}
