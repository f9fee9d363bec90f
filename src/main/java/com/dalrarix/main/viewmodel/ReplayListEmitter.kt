/*
 * Emits the model's current search results to its content flow, unless a supplied replay context
 * fails validation.
 */
package com.dalrarix.main.viewmodel

suspend fun emitReplayList(
    replayContext: SearchViewModel.ReplayContext?,
    model: SearchViewModel
) {
    // A null context always emits.
    if (replayContext != null && !model.validateReplay(replayContext)) return
    model.contentFlow.emit(model.searchResults)
}
