/*
 * Shows or hides the interactive card and the two report views based on the flags of the latest
 * generated result.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.network.params.SearchParams

class InteractiveCardsUpdater(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : Function1<SearchParams.HtmlGenerable?, Unit> {
    override fun invoke(htmlGenerable: SearchParams.HtmlGenerable?) = updateInteractiveCards(htmlGenerable)

    fun updateInteractiveCards(it: SearchParams.HtmlGenerable?) {
        // A null value leaves all three views as they are.
        it?.let {
            // The card depends only on the clawer flag.
            binding.layoutPanView.clCardInteractive.setVisibleOrGone(it.clawer)
            // A report view shows only when there is a result and loading is not true. The
            // think-research mode picks the deep variant and any other mode picks the plain one,
            // so at most one is visible.
            fragment.searchInfoBinding?.clInteractiveReport.setVisibleOrGone(it.result && fragment.searchViewModel.isLoading.value != true && fragment.searchViewModel.searchMode != "think-research")
            fragment.searchInfoBinding?.clInteractiveReportDeep.setVisibleOrGone(it.result && fragment.searchViewModel.isLoading.value != true && fragment.searchViewModel.searchMode == "think-research")
        }
    }
}
