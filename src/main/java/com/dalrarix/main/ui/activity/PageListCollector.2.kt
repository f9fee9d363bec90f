/*
 * Updates the viewer whenever the page list changes. An empty list shows the loading view and
 * hides export and share. A non-empty list reverses that and sends a chapter update. It then picks
 * the page to show, updates the indicator and navigates there.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.getOrNull
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivitySearchPptBinding
import com.dalrarix.main.viewmodel.SearchPptViewModel
import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.flow.FlowCollector

internal class PageListCollector(val activity: SearchPptActivity) : FlowCollector<List<PptPage>> {
    override suspend fun emit(value: List<PptPage>) {
        val binding = activity.mBinding as ActivitySearchPptBinding
        if (value.isEmpty()) {
            show(binding.wvLoading)
            gone(binding.ivExport)
            gone(binding.ivShare)
        } else {
            gone(binding.wvLoading)
            show(binding.ivExport)
            show(binding.ivShare)
            activity.sendChapterUpdate()
            // Falls back to the first page when the selected page is not in the list
            val targetIndex = getOrNull((activity.mViewModel as SearchPptViewModel).getPageSelected())
                ?.let { selected -> value.indexOfFirst { it.id == selected.id }.takeIf { it >= 0 } }
                ?: 0
            // Example: for pages with ids a, b, c and selected page c, targetIndex is 2; a null
            // selection or an id not in the list gives 0.
            activity.updatePageIndicator(
                currentPageIndex = targetIndex,
                pageCount = value.size
            )
            if (targetIndex in value.indices) {
                activity.sendGotoPage(targetIndex)
            }
        }
    }
}
