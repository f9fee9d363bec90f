/*
 * Emits the reference list on referenceFlow, unless the replayContext is no longer current.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

/** 发布引用列表。 */
internal suspend fun SearchViewModel.emitReferenceItems(
    replayContext: SearchViewModel.ReplayContext?,
    data: SearchParams.SetReferenceData,
) {
    if (replayContext != null && !this.isCurrent(replayContext)) return
    referenceFlow.emit(data.list)
}
