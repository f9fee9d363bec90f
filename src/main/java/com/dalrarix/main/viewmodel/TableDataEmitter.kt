/*
 * Publishes generated table data. It emits the data on tableFlow, stores its Markdown through
 * setSearchId, then emits the sendQuery result for the HTML table and current references on
 * textFlow.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.viewmodel.SearchSessionSnapshot
import com.dalrarix.network.params.GenerateTableData

internal class TableDataEmitter(
    private val viewModel: SearchViewModel,
    private val context: SearchSessionSnapshot,
    private val tableData: GenerateTableData
) {
    suspend fun run() {
        if (!viewModel.isSessionCurrent(context)) return
        viewModel.tableFlow.emit(tableData)
        // Checked again because emit can suspend and the session may change meanwhile.
        if (!viewModel.isSessionCurrent(context)) return
        viewModel.setSearchId(tableData.toMarkdown())
        viewModel.textFlow.emit(viewModel.sendQuery(tableData.toHtmlTable(), viewModel.referenceItemsFlow.value))
    }
}
