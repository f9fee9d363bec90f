/*
 * Emits one ThinKNodeData item to thinkNodeFlow; when a replay context is given, it emits only
 * while that context is still active.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.ThinKNodeData

internal class NodeDataEmitter(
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
