/*
 * Brings the activity in line with each new list of outline pages. It sets which outline controls
 * show, refreshes the edit state and the thumbnail panel, then matches the thumbnail adapter to
 * the pages in place. Existing items are changed directly, missing ones are appended and extra
 * trailing ones are removed, so the adapter's item count follows the page count. The view model's
 * current page state decides which thumbnail is selected.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.unwrapData
import com.dalrarix.main.viewmodel.findPageIndex
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptThumbnail
import kotlinx.coroutines.flow.FlowCollector

class OutlineCollector(
    private val activity: GeneratePptActivity
) : FlowCollector<List<PptPage>> {

    override suspend fun emit(value: List<PptPage>) {
        updateOutline(value)
    }

    private fun updateOutline(value: List<PptPage>) {
        with(activity.mBinding) {
            with(activity.mViewModel) {
                wvLoading.gone()
                // isOutlineEditing is compared with true, so null hides these controls just as
                // false does.
                llEditOutline.setVisibleOrGone(isOutlineEditing == true)
                llAddOutline.gone()
                llRandomOutline.setVisibleOrGone(isOutlineEditing == true)
                // The bottom bar shows only when there is at least one page.
                clBottom.setVisibleOrGone(value.isNotEmpty())
            }

            activity.updateEditState()
            activity.updateThumbnailPanel(pageCount = value.size)

            activity.mViewModel.currentPageState.unwrapData()?.let { activity.onPageChanged(it.index) }

            // Computed once, so every thumbnail is compared against the same selected index.
            val selectedIndex = findPageIndex(value, activity.mViewModel.currentPageState.unwrapData())

            value.withIndex().forEach { (index, page) ->
                val model = activity.thumbnailAdapter.getItem(index)
                val thumbnailUrl = activity.buildThumbnailUrl(index)
                if (model == null) {
                    activity.thumbnailAdapter.addItem(
                        PptThumbnail(
                            thumbnailUrl,
                            page.id,
                            false,
                            selectedIndex == index
                        )
                    )
                } else {
                    // A changed page id is notified with the "refresh" payload. A change only in
                    // url, loading or selection gets a plain notify, and no change gets none. For
                    // example, the same id with isSelected going from true to false calls
                    // notifyItemChanged(index).
                    val pageChanged = model.pageId != page.id
                    var needsRefresh = pageChanged
                    if (model.url != thumbnailUrl) {
                        needsRefresh = true
                    }
                    if (model.isLoading) {
                        needsRefresh = true
                    }
                    if (model.isSelected != (selectedIndex == index)) {
                        needsRefresh = true
                    }

                    model.url = thumbnailUrl
                    model.pageId = page.id
                    model.isLoading = false
                    model.isSelected = selectedIndex == index
                    if (needsRefresh) {
                        if (pageChanged) {
                            activity.thumbnailAdapter.notifyItemChanged(index, "refresh")
                        } else {
                            activity.thumbnailAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
            // Drop thumbnails beyond the current page count
            val adapter = activity.thumbnailAdapter
            // Removing from the end keeps the lower indices valid. For example, 7 items and 5
            // pages remove index 6, then index 5.
            if (adapter.getData().size > value.size) {
                repeat(adapter.getData().size - value.size) {
                    adapter.removeAt(adapter.getData().size - 1)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
