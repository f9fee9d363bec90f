/*
 * Passes generated table data to the fragment's table binding.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.GenerateTableData
import kotlinx.coroutines.flow.FlowCollector

class TableDataCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<GenerateTableData?> {
    override suspend fun emit(tableData: GenerateTableData?) {
        // Non-null data is bound only while a search request is in progress and is otherwise
        // dropped. Null is always passed through, so the table can be cleared at any time.
        if (tableData != null) {
            if (fragment.getSearchViewModel().isRequestInProgress) {
                fragment.bindTableData(tableData)
            }
        } else {
            fragment.bindTableData(null)
        }
    }
}
