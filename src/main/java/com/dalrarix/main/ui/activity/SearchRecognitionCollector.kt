/*
 * Handles each speech recognition result, given as a flag plus the recognized text, by driving the
 * host SearchResultActivity and its view model. When the flag is set, the text is stored as the
 * search query. It then either opens a NextQuestionDialog wired to three callbacks, or replays a
 * tap on the bottom search button. When the flag is clear, a search starts at once, and the bottom
 * bar switches to its running state when searching is allowed.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.show
import com.dalrarix.main.ui.dialog.NextQuestionDialog
import com.dalrarix.main.utils.PulseAnimator
import com.dalrarix.main.utils.QuoteUtils
import kotlinx.coroutines.flow.FlowCollector

class SearchRecognitionCollector(
    private val activity: SearchResultActivity
) : FlowCollector<Pair<Boolean, String>> {

    override suspend fun emit(value: Pair<Boolean, String>) {
        val (isQuestion, result) = value
        if (isQuestion) {
            // An empty recognized question is dropped here: nothing is stored, and no dialog or
            // click follows.
            if (result.isNotEmpty()) {
                if (activity.mViewModel.isSearchAllowed()) {
                    activity.mViewModel.setSearchQuery(result)
                    NextQuestionDialog(
                        activity,
                        activity.mViewModel.getPendingQuery(),
                        onDismiss = RefreshQuestion(activity),
                        onSubmit = SubmitSearchCallback(activity),
                        onTextConfirmed = SendQueryCallback(activity)
                    ).show()
                } else {
                    // 情况2：不允许搜索
                    activity.mViewModel.setSearchQuery(result)
                    // The stored query is routed through the bottom search button's own click
                    // handler instead of starting a search here.
                    activity.mBinding.clBottomView.ivSearchBottom.performClick()
                }
            }
        } else {
            // 情况3：isQuestion == false
            QuoteUtils.trackSource("SearchResultMicrophone")
            if (activity.mViewModel.isSearchAllowed()) {
                // Setting the flag first means the value passed to startSearch and the activity's
                // field agree.
                activity.isNextQuestion = true
                activity.startSearch(result,
                    AppPreferences.engineType,
                    activity.isNextQuestion)

                // Hides the input controls and shows a pulsing stop button while the search runs.
                // These are the same steps SubmitSearchCallback performs.
                gone(activity.mBinding.clBottomView.llSearch)
                invisible(activity.mBinding.clBottomView.ivSearchBottom)
                invisible(activity.mBinding.clBottomView.ivBook)
                show(activity.mBinding.clBottomView.ivStop)
                PulseAnimator.startPulse(activity.mBinding.clBottomView.ivStop)
                // Overwrites any earlier entry for the current question id with false.
                activity.mViewModel.questionStates[activity.mViewModel.currentQuestionId] = false

                activity.updateMindStyle(activity.mViewModel.getMindStyle())
                gone(activity.mBinding.dclMind)
            } else {
                // When searching is not allowed, the search still starts, but through the
                // two-argument form and with no bottom-bar change.
                activity.startSearch(result, AppPreferences.engineType)
            }
        }
    }
}
