/*
 * Handles a question rewrite result. It first dismisses the loading indicator, then either opens a
 * survey dialog or passes the question on to search.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.dialog.DeepThinkSurveyDialog
import com.dalrarix.network.params.ReWriteQuestionReq

class RewriteQuestionCollector(private val fragment: MainFragment) : kotlinx.coroutines.flow.FlowCollector<ReWriteQuestionReq?> {

    private suspend fun handleRewriteQuestion(req: ReWriteQuestionReq?) {
        fragment.dismissLoading()
        // A null result only dismisses loading.
        if (req != null) {
            // A non-empty questionnaire opens DeepThinkSurveyDialog. Otherwise the question is
            // emitted into searchFlow as both elements of the pair.
            if (!req.questionnaire.isNullOrEmpty()) {
                val activity = fragment.requireActivity()
                DeepThinkSurveyDialog(activity, req).show()

            } else {
                fragment.mainViewModel.searchFlow.emit(Pair(req.question, req.question))
            }

        }
    }

    override suspend fun emit(value: ReWriteQuestionReq?) = handleRewriteQuestion(value)
}
