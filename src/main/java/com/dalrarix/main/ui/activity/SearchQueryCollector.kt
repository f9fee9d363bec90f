/*
 * Turns each emitted non-empty query into a search routed through ensureLoggedIn, which receives a
 * SearchQueryAction and decides when it runs. Empty strings are ignored.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

class SearchQueryCollector(
    private val activity: SearchResultActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        handleQuery(value)
    }

    public suspend fun handleQuery(query: String) {
        if (query.length > 0) {
            activity.ensureLoggedIn(SearchQueryAction(activity, query))
        }
    }
}
