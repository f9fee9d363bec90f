/*
 * Sends the given result text as a follow-up search and switches the bottom bar to its running
 * state with a pulsing stop button.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.show
import com.dalrarix.main.utils.PulseAnimator

class SearchResultActivityZ0ABA(private val activity: SearchResultActivity, private val result: String) : Function0<Unit> {
    fun sendNextQuestion() {
        // The next-question flag is set first, then read back and passed to the search.
        activity.setNextQuestion(true)
        val isNextQuestion = activity.isNextQuestion()
        val engineType = AppPreferences.engineType
        activity.search(result, engineType, isNextQuestion)
        val views = activity.mBinding.clBottomView
        views.llSearch.gone()
        views.ivSearchBottom.invisible()
        views.ivBook.invisible()
        views.ivStop.show()
        PulseAnimator.startPulse(views.ivStop)
        val viewModel = activity.mViewModel
        // Marks the current search id false in the view model's search-state map.
        viewModel
            .getSearchStateMap()
            .put(viewModel.getSearchId(), false)
        // Applies the view model's mind style to the activity, then hides the mind view.
        val mind = viewModel.getMind()
        activity.updateMindStyle(mind)
        activity.mBinding.dclMind.gone()
    }
    override fun invoke() = sendNextQuestion()
}
