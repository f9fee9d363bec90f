/*
 * Forwards each emitted string to the fragment's onProgressUpdate through a private extension
 * alias, suspending until it returns.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

private class SearchTextCollector(private val fragment: SearchInfoFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.setSearchText(value)
    }
    
    private suspend fun SearchInfoFragment.setSearchText(text: String) = onProgressUpdate(text)
}
