/*
 * Passes the selected page's index to the activity's thumbnail panel, page-change and thumbnail
 * selection methods, then scrolls the selected thumbnail into view last.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.flow.FlowCollector

class PageIndexCollector(
    private val activity: GeneratePptActivity
) : FlowCollector<PptPage> {

    override suspend fun emit(value: PptPage) {
        onPageSelected(value)
    }

    private fun onPageSelected(page: PptPage) {
        activity.updateThumbnailPanel(page.index)
        activity.onPageChanged(page.index)
        activity.selectThumbnail(page.index)
        activity.scrollThumbnailIntoView()
    }
}
