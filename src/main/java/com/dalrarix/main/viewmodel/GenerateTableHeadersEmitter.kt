/*
 * Emits a new table-data object that carries only the given headers on the view model's table-data
 * flow. Nothing is emitted when a supplied replay context is no longer active; a null context
 * always emits.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.GenerateTableData

internal class GenerateTableHeadersEmitter(
    private val viewModel: SearchViewModel,
    private val replayContext: SearchViewModel.ReplayContext?,
    private val headers: List<String>
) {

    suspend operator fun invoke() {
        if (replayContext != null && !viewModel.isContextActive(replayContext)) return
        viewModel.generateTableData.emit(GenerateTableData().apply {
            this.generateTableHeaders = this@GenerateTableHeadersEmitter.headers
        })
    }

}
