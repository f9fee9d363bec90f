/*
 * Emits h5Requests on h5RequestFlow the same way, with the same stale-replay guard.
 */
package com.dalrarix.main.viewmodel

/** 发布当前的 H5 请求列表。 */
internal suspend fun SearchViewModel.emitH5ReqsSnapshot(replayContext: SearchViewModel.ReplayContext?) {
    if (replayContext != null && !this.isCurrent(replayContext)) return
    h5RequestFlow.emit(h5Requests)
}
