/*
 * Parses the JSON string into one reference item with the view model's Gson and emits it on the
 * single-reference flow. Nothing is emitted when a supplied replay context fails validation.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

internal class ParseJsonReferenceEmitter(
    private val viewModel: SearchViewModel,
    private val replayContext: SearchViewModel.ReplayContext?,
    private val json: String
) {

    suspend operator fun invoke() {
        if (replayContext != null && !viewModel.isValidReplay(replayContext)) return
        viewModel.singleReferenceFlow.emit(
            viewModel.gson.fromJson(json, SearchParams.ReferenceItem::class.java)
        )
    }

}
