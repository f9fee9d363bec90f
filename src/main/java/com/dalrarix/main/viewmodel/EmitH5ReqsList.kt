/*
 * Emits the current h5Requests on h5RequestFlow, skipping stale replays.
 */
package com.dalrarix.main.viewmodel

/** 发布 H5 请求列表。 */
internal suspend fun SearchViewModel.emitH5ReqsList(replayContext: SearchViewModel.ReplayContext?) {
    if (replayContext != null && !this.isCurrent(replayContext)) return
    h5RequestFlow.emit(h5Requests)
}
