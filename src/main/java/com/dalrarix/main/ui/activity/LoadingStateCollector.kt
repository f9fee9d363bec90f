/*
 * Maps a loading flag onto the screen: the mask hides on every emission, and the loading view
 * shows for true and hides for false.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ActivitySearchPptBinding
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateCollector(val activity: SearchPptActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val binding = activity.mBinding as ActivitySearchPptBinding
        gone(binding.vMask)
        binding.wvLoading.setVisibleOrGone(value)
        // The retry label is hidden only when loading starts; false leaves it as it was.
        if (value) {
            gone(binding.tvRetry)
        }
    }
}
