/*
 * Emits true with the given title on the result view model's progress flow, unless the given
 * replay context is no longer active.
 */
package com.dalrarix.main.viewmodel

class TitleMessageEmitter(
    private val replayContext: SearchViewModel.ReplayContext?,
    private val viewModel: SearchViewModel,
    private val title: String?,
) {
    suspend operator fun invoke() {
        if (replayContext != null && !SearchViewModel.`isReplayActive$default`(viewModel, replayContext, null, 2, null)) {
            return
        }
        // A null title is sent as an empty string, so the flow always receives non-null text.
        viewModel.getResultViewModel()?.getProgressFlow()?.emit(true to (title ?: ""))
    }
}
