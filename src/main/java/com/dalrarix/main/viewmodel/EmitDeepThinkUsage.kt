/*
 * Emits the deep-think usage on deepThinkUsageFlow unless the replayContext is stale.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.DeepThinkAnswerUsage

internal suspend fun SearchViewModel.emitDeepThinkUsage(
    replayContext: SearchViewModel.ReplayContext?,
    usage: DeepThinkAnswerUsage,
) {
    if (replayContext != null && !this.isCurrent(replayContext)) return
    deepThinkUsageFlow.emit(usage)
}
