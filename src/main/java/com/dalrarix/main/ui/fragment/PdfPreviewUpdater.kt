/*
 * Pushes sorted references into the preview adapter when the RecyclerView holds a
 * PdfPreviewAdapter, then tags the preview block.
 */
package com.dalrarix.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.adapter.PdfPreviewAdapter
import com.dalrarix.network.params.SearchParams

class PdfPreviewUpdater(
    private val view: RecyclerView,
    private val sorted: List<SearchParams.ReferenceItem>,
    private val fragment: SearchInfoFragment
) {
    fun update() {
        (view.adapter as? PdfPreviewAdapter)?.setDataWithDefaults(sorted)

        fragment.searchInfoBinding?.clPdfPreview?.let { block ->
            block.root.tag = true
            // The block is visible only when the repository's current page equals
            // getCurrentPage2(); otherwise it is gone.
            block.root.setVisibleOrGone(
                fragment.searchRepository.currentPage.value == fragment.getCurrentPage2()
            )
        }
    }
}
