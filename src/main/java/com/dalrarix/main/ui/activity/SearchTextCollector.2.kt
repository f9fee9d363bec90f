/*
 * Runs a search for each emitted pair, with the query text from first and the search mode from
 * second, asking performSearch to replace the current result.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

class SearchTextCollector(
    private val activity: SearchResultActivity
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        value.let {
            activity.performSearch(it.first, replaceCurrent = true, searchMode = it.second)
        }
    }
}
