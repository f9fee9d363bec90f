/*
 * Emits the model's H5 request list to its flow, unless a given replay context has become
 * inactive.
 */
package com.dalrarix.main.viewmodel

internal class BaseH5ReqEmitter(
    private val replayContext: SearchViewModel.ReplayContext?,
    private val model: SearchViewModel,
) {
    suspend fun run() {
        val context = replayContext
        if (context != null && !model.isReplayContextActive(context)) return
        model.getH5RequestFlow().emit(model.getH5Requests())
    }
}
