/*
 * Runs a think-research search for each emitted pair, using the first element as the query and the
 * second as the original text.
 */
package com.dalrarix.main.ui.fragment

class ThinkResearchCollector(private val fragment: MainFragment) : kotlinx.coroutines.flow.FlowCollector<Pair<String, String>> {

    private suspend fun handleThinkResearch(pair: Pair<String, String>) {
        fragment.searchWithDefaults(pair.first, mode = "think-research", thinkResearch = true, originText = pair.second)
    }

    override suspend fun emit(value: Pair<String, String>) = handleThinkResearch(value)
}
