/*
 * On each emission it dims the three outline actions and sends a regenerate message for the view
 * model's target page to the loading view. While regeneration is in progress, it also refreshes
 * that page's thumbnail and pushes a PPT update with the status reset.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptRegenerateMessage
import kotlinx.coroutines.flow.FlowCollector

internal class RegenerateCollector(private val activity: GeneratePptActivity) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val binding = activity.mBinding

        activity.setDimmed(binding.llEditOutline, true)
        activity.setDimmed(binding.llAddOutline, true)
        activity.setDimmed(binding.llRandomOutline, true)

        val message =
            PptRegenerateMessage(activity.mViewModel.getTargetPageId())
        activity.sendLoadingMessage(message, animationOnly = false)
        if (activity.mViewModel.isRegenerating()) {
            val thumbnails = activity.thumbnailAdapter.items
            // Refresh the thumbnail of the page being regenerated
            val targetIndex =
                thumbnails.indexOfFirst { it.pageId == activity.mViewModel.getTargetPageId() }
            // indexOfFirst returns -1 when no thumbnail has the target page id, so in that case no
            // item is refreshed.
            if (targetIndex != -1) {
                activity.thumbnailAdapter.notifyItemChanged(targetIndex, "refresh")
            }
            activity.pushPptUpdate(resetStatus = true)
        }
    }
}
