/*
 * Reacts to each emission by marking the outline ready in the view model and updating the bottom
 * toolbar. Share, download and the three outline actions are all passed to setDimmed with true,
 * and the outline actions are made clickable. The download icon's visibility then follows the
 * image style.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone
import kotlinx.coroutines.flow.FlowCollector

internal class OutlineCollector(private val activity: GeneratePptActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // outlineReady is set before any view work, so it holds even when the optional views are
        // absent.
        activity.mViewModel.outlineReady = true
        val binding = activity.mBinding

        activity.setDimmed(binding.ivShare, true)
        activity.setDimmed(binding.llDownload, true)
        activity.setDimmed(binding.llEditOutline, true)
        // These views are nullable in the binding, so each one is checked before its clickable
        // flag is set.
        if (binding.llEditOutline != null) {
            binding.llEditOutline!!.isClickable = true
        }
        activity.setDimmed(binding.llAddOutline, true)
        if (binding.llAddOutline != null) {
            binding.llAddOutline!!.isClickable = true
        }
        activity.setDimmed(binding.llRandomOutline, true)
        if (binding.llRandomOutline != null) {
            binding.llRandomOutline!!.isClickable = true
        }
        // The download icon is only shown when no image style is set
        if (binding.ivDownloadIcon != null) {
            binding.ivDownloadIcon!!.setVisibleOrGone(activity.mViewModel.pptData.imgStyle.isNullOrEmpty())
        }
    }
}
