/*
 * Export callback with no login check: it saves the view model's markdown content and opens the
 * export screen with the question as its title.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.activity.ExportFileActivity

class ExportMarkdownAction(
    private val fragment: SearchInfoFragment
) : Function0<Unit> {

    override fun invoke() {
        var summaries = fragment.searchViewModel.markdownContent
        // The content is passed to ExportFileActivity through the key-value store under "md", not
        // as a start argument, so it must be written before the activity starts.
        MmkvStore.instance.put("md", summaries)
        // Passes type 1, while the PDF actions pass 0.
        ExportFileActivity.start(
            fragment.requireActivity(),
            "",
            title = fragment.searchViewModel.question,
            type = 1
        )
    }
}
