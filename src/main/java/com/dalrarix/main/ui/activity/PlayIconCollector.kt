package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.main.DrawableIds
import kotlinx.coroutines.flow.FlowCollector

/**
 * Updates the PPT panel's play button icon on each emission of loadingState.
 */
class PlayIconCollector(private val activity: MetaPdfActivity, private val model: PptViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The emitted Boolean is ignored, and the icon follows isAudioPlaying() as read at the
        // moment of the emission.
        val res = if (model.isAudioPlaying()) DrawableIds.iconWhilePlaying else DrawableIds.iconWhileIdle
        activity.mBinding.clPptPanel.ivPlay.setImageResource(res)
    }
}
