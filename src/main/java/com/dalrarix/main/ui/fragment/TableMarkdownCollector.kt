/*
 * Renders each emitted markdown string in the table preview's markdown view.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

class TableMarkdownCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<String?> {
    override suspend fun emit(markdown: String?) {
        // When the binding is null, the value is skipped with no error. A null markdown string is
        // passed on to loadMarkdown as it is.
        fragment.getSearchInfoBinding()?.clTablePreview?.mvTable?.loadMarkdown(
            markdown,
            false,
            true
        )
    }
}
