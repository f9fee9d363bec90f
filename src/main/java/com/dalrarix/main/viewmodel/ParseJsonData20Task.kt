/*
 * Emits a fresh Any on refreshFlow, but does nothing when a replay context is given and
 * isReplayCurrent rejects it.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.viewmodel.SearchViewModel.ReplayContext

internal class ParseJsonData20Task(
    private val replayContext: ReplayContext?,
    private val viewModel: SearchViewModel
) {
    suspend fun run() {
        if (replayContext != null && !viewModel.isReplayCurrent(replayContext)) return
        viewModel.refreshFlow.emit(Any())
    }
}
