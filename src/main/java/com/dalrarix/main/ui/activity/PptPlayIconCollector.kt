/*
 * Receives Boolean values from a flow and, for each one, refreshes the play or paused icon in the
 * PPT panel of the SearchResultActivity binding.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ActivitySearchResultBinding
import kotlinx.coroutines.flow.FlowCollector

class PptPlayIconCollector(
    private val activity: SearchResultActivity,
    private val vm: PptViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updatePlayIcon(value)
    }

    /**
     * The emitted flag does not decide the icon. The icon follows vm.isAudioPlaying() at the
     * moment of each emission, so it reflects the view model's state rather than the value that
     * arrived.
     */
    public suspend fun updatePlayIcon(isPlaying: Boolean) {
        val binding: ActivitySearchResultBinding = activity.mBinding
        binding.clPptPanel.ivPlay.setImageResource(
            if (vm.isAudioPlaying()) {
                DrawableIds.playingIcon
            } else {
                DrawableIds.pausedIcon
            }
        )
    }
}
