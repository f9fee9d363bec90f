/*
 * Collects result text from a flow and posts a ResultJsonParseAction to the fragment for each
 * non-empty string; empty strings are dropped.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

class SearchResultCollector(
        private val fragment: SearchInfoFragment
) : FlowCollector<String> {
    private fun handleResultText(result: String) {
        if (result.isNotEmpty()) {
            fragment.postResultParse(ResultJsonParseAction(result, fragment))
        }
    }

    override suspend fun emit(value: String) {
        handleResultText(value)
    }
}
