/*
 * Collects rewrite-question responses after dismissing loading, opening the survey dialog for a
 * non-empty questionnaire and otherwise emitting the question into the think-research flow.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.ReWriteQuestionReq
import com.dalrarix.main.ui.dialog.DeepThinkSurveyDialog
import kotlinx.coroutines.flow.FlowCollector

class SearchResultActivitySA(private val activity: SearchResultActivity) : FlowCollector<ReWriteQuestionReq?> {
    override suspend fun emit(resp: ReWriteQuestionReq?) {
        activity.dismissLoading()
        // A null response only dismisses loading.
        if (resp != null) {
            if (resp.questionnaire?.isNotEmpty() == true) {
                DeepThinkSurveyDialog(activity, resp).show()
            } else {
                activity.mViewModel.thinkResearchFlow().emit(Pair(resp.question, resp.question))
            }
        }
    }
}
