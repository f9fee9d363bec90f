/*
 * Emits true on the view model's refresh signal flow, unless the given replay context is no longer
 * active.
 */
package com.dalrarix.main.viewmodel

class LoadingTrueEmitter(
    private val replayContext: SearchViewModel.ReplayContext?,
    private val viewModel: SearchViewModel
) {
    suspend operator fun invoke() {
        // A null context skips this check, so the emission always goes out.
        if (replayContext != null && !SearchViewModel.`isReplayActive$default`(viewModel, replayContext, null, 2, null)) {
            return
        }
        SearchViewModel.getRefreshSignalFlow(viewModel).emit(true)
    }
}
