/*
 * A collector that calls the fragment's lastQuestion for each rewrite request; the request's
 * fields are never read.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.ReWriteQuestionReq
import kotlinx.coroutines.flow.FlowCollector

class ReWriteQuestionCollector(val fragment: SearchInfoFragment): FlowCollector<ReWriteQuestionReq> {
    override suspend fun emit(value: ReWriteQuestionReq) {
        onReWriteQuestion(value)
    }

    private suspend fun onReWriteQuestion(value: ReWriteQuestionReq){
        fragment.lastQuestion()
    }
}
