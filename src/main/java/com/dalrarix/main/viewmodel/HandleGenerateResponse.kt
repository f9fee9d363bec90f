/*
 * Unless the replay is stale, calls n(true) on interruptedState, clears exportPending, then passes
 * the result to handleGenerateResult.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

internal suspend fun SearchViewModel.handleGenerateResponse(
    replayContext: SearchViewModel.ReplayContext?,
    response: SearchParams.GenerateResponse,
) {
    if (replayContext != null && !this.isCurrent(replayContext)) return
    interruptedState.n(true)
    exportPending = false
    // The context is checked again after the state changes, before the result is handled.
    if (replayContext != null && !this.isCurrent(replayContext)) return
    this.handleGenerateResult(response.result, replayContext)
}
