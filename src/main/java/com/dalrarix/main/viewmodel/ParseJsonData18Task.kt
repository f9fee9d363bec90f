/*
 * Emits 0 on researchUseFlow, but does nothing when a replay context is given and isReplayCurrent
 * rejects it.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.viewmodel.SearchViewModel.ReplayContext

internal class ParseJsonData18Task(
    private val replayContext: ReplayContext?,
    private val viewModel: SearchViewModel
) {
    suspend fun run() {
        if (replayContext != null && !viewModel.isReplayCurrent(replayContext)) return
        viewModel.researchUseFlow.emit(0)
    }
}
