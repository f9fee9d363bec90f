/*
 * Emits false paired with an empty string to the result view model's dict flow, unless a given
 * replay context is no longer current.
 */
package com.dalrarix.main.viewmodel

internal class EmitEmptyStatusCollector(
    private val viewModel: SearchViewModel,
    private val replayContext: SearchViewModel.ReplayContext?
) {

    suspend operator fun invoke() {
        if (replayContext != null && !viewModel.isReplayCurrent(replayContext)) return
        viewModel.resultViewModel()?.dictFlow?.emit(false to "")
    }

}
