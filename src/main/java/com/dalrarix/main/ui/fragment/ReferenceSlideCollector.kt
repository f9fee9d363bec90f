/*
 * Reacts to a slide to a reference index by highlighting the matching item in the markdown web
 * view and publishing the page and item pair on the repository's selection flow.
 */
package com.dalrarix.main.ui.fragment

import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal class ReferenceSlideCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An out-of-range index gives null, so nothing is highlighted or emitted, but the slide is
        // still logged below.
        fragment.getSearchViewModel().referenceIndexList.getOrNull(value)?.let { item ->
            fragment.getSearchInfoBinding()?.let { binding ->
                if (item.type == "explain") {
                    binding.markdownView.evaluateJavascript(
                        "selectExplain(${Gson().toJson(item)})".trimIndent(),
                        null
                    )
                } else {
                    binding.markdownView.evaluateJavascript(
                        "selectReferenceByIndex($value)".trimIndent(),
                        null
                    )
                }
            }
            // The selection is emitted even when the binding is null, because this step sits
            // outside the binding block.
            fragment.getSearchRepository().referenceSelectFlow.emit(
                Pair(
                    fragment.getCurrentPage(),
                    item
                )
            )
        }
        AppLogger.log("slide to index=$value")
    }
}
