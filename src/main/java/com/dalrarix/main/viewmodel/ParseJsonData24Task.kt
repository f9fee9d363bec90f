/*
 * Queues an updateNodeRef H5 request built from the question, then emits the whole accumulated
 * h5Requests list on h5RequestFlow from a coroutine in the view model scope.
 */
package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.main.viewmodel.SearchViewModel.ReplayContext
import com.dalrarix.network.params.DeepThinkQuestion
import coroutine.CoroutineLauncher

internal class ParseJsonData24Task(
    private val replayContext: ReplayContext?,
    private val viewModel: SearchViewModel,
    private val question: DeepThinkQuestion
) {
    fun run() {
        if (replayContext != null && !viewModel.isReplayCurrent(replayContext)) return
        // The request stays queued even if the emission below is skipped.
        viewModel.h5Requests.add(BaseH5Req("updateNodeRef", question.asUpdateNodeRefData()))
        CoroutineLauncher.launch(viewModel.viewModelScope) {
            // Checked again because the coroutine runs later and the replay may no longer be
            // current by then.
            if (replayContext != null && !viewModel.isReplayCurrent(replayContext)) return@launch
            viewModel.h5RequestFlow.emit(viewModel.h5Requests)
        }
    }
}
