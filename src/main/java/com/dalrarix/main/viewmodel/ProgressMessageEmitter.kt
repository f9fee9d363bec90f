/*
 * Emits true with a fixed progress label on the result view model's progress flow, skipped when
 * the given replay context is no longer active.
 */
package com.dalrarix.main.viewmodel

class ProgressMessageEmitter(
    private val replayContext: SearchViewModel.ReplayContext?,
    private val viewModel: SearchViewModel,
) {
    suspend operator fun invoke() {
        if (replayContext != null && !SearchViewModel.`isReplayActive$default`(viewModel, replayContext, null, 2, null)) {
            return
        }
        // A missing result view model or progress flow turns this call into a no-op.
        viewModel.getResultViewModel()?.getProgressFlow()?.emit(true to "步骤拆解")
    }
}
