/*
 * Collects a Boolean flow for the loading state. The bottom panel is always shown and the loading
 * web view follows the value. A true value also gives the adapter a loading thumbnail placeholder.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.PptThumbnail
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingVisibilityCollector(private val activity: GeneratePptActivity) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val bottomBinding = activity.mBinding
        bottomBinding.clBottom.show()
        bottomBinding.wvLoading.setVisibleOrGone(value)
        if (value) {
            activity.thumbnailAdapter.setItem(PptThumbnail(isLoading = true))
        }
    }
}
