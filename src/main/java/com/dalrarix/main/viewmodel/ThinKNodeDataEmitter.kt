/*
 * Emits one ThinKNodeData item to thinkNodeFlow, skipped when a given replay context is no longer
 * active.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.ThinKNodeData

internal class ThinKNodeDataEmitter(
    private val replayContext: SearchViewModel.ReplayContext?,
    private val model: SearchViewModel,
    private val data: ThinKNodeData,
) {
    suspend fun run() {
        val context = replayContext
        if (context != null && !model.isReplayContextActive(context)) return
        model.thinkNodeFlow.emit(data)
    }
}
