/*
 * Routes microphone results. A true flag opens the search dialog with the text. A false flag
 * records the microphone source and searches the text directly.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.utils.QuoteUtils

class MicrophoneStateCollector(private val fragment: MainFragment) :
    kotlinx.coroutines.flow.FlowCollector<Pair<Boolean, String>> {

    private suspend fun handleMicrophoneState(pair: Pair<Boolean, String>) {
        if (pair.first) {
            val text = pair.second
            // Empty text with a true flag is dropped, while the false branch searches even empty
            // text.
            if (text.isNotEmpty()) {
                fragment.showSearchDialog(text)
            }
        } else {
            QuoteUtils.trackSource("homeMicrophone")
            fragment.searchWithDefaults(pair.second)
        }
    }

    override suspend fun emit(value: Pair<Boolean, String>) = handleMicrophoneState(value)
}
