/*
 * Emits the image groups, then passes their titles in the same order to searchView, if it is set.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

internal suspend fun SearchViewModel.emitImageGroupTitles(
    replayContext: SearchViewModel.ReplayContext?,
    result: SearchParams.ImageResult,
) {
    if (replayContext != null && !this.isCurrent(replayContext)) return
    imageGroupsFlow.emit(result.result)
    // The emit suspends, so the context is checked again before the view is updated.
    if (replayContext != null && !this.isCurrent(replayContext)) return
    searchView?.setImageTitles(result.result.map { it.title })
}
