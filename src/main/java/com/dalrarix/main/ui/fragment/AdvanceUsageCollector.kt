/*
 * Updates the change-mind and take-photo blocks of the search page each time a new advance-usage
 * value arrives, then passes that value to the fragment to bind the change-mind view.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.FlowCollector

class AdvanceUsageCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<SearchParams.AdvanceUsage?> {

    override suspend fun emit(value: SearchParams.AdvanceUsage?) {
        // Both blocks are hidden if any of these hold: the input text is null or empty, the search
        // is not completed, the result is not valid, or the search came from history.
        if (fragment.searchRepository.getInputText().isNullOrEmpty() || !fragment.searchViewModel.isSearchCompleted() || !fragment.searchViewModel.isResultValid() || fragment.searchViewModel.isFromHistory()) {
            fragment.searchInfoBinding?.layoutChangeMind?.clChangeMind.gone()
            fragment.searchInfoBinding?.layoutMoreShare?.flTakePhoto.gone()
        } else {
            fragment.searchInfoBinding?.layoutChangeMind?.clChangeMind.setVisibleOrGone(
                fragment.searchRepository.getTags().contains("解题") && fragment.searchViewModel.getAnswerType() == 1
            )
            // clContainer is changed only in this branch, so the first branch leaves it as it was;
            // with a usage count of 1 it shows, and at 2 it hides.
            fragment.searchInfoBinding?.layoutChangeMind?.clContainer.setVisibleOrGone(
                fragment.searchRepository.getActiveTag() == "解题" && fragment.searchRepository.getUsageCount() < 2
            )
            fragment.searchInfoBinding?.layoutMoreShare?.flTakePhoto.setVisibleOrGone(
                fragment.searchRepository.getTags().contains("深度推理")
            )
        }
        // Runs on both branches and passes the value even when it is null.
        SearchInfoFragment.callBindChangeMindView(fragment, value)
    }
}
