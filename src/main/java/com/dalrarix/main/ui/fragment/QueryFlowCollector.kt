/*
 * Forwards each non-empty emitted string to the view model's updateQuery; empty strings are
 * dropped.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

class QueryFlowCollector(private val fragment: SearchInfoFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.isNotEmpty()) fragment.searchViewModel.updateQuery(
            value
        )
    }
}
