/*
 * Searches each emitted text with the fragment's default search options, without filtering out
 * empty text.
 */
package com.dalrarix.main.ui.fragment

class TextCollector(private val fragment: MainFragment) : kotlinx.coroutines.flow.FlowCollector<String> {

    private suspend fun handleTextEmission(text: String) {
        fragment.searchWithDefaults(text)
    }

    override suspend fun emit(value: String) = handleTextEmission(value)
}
