/*
 * Keeps the PPT panel in step with the player state. A null state hides the panel and cancels the
 * play job.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.framework.ext.gone
import kotlinx.coroutines.flow.FlowCollector

class PanelStateCollector<T>(private val activity: MetaPdfActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as GlobalPlayerState?
        if (state == null) {
            activity.mBinding.clPptPanel.root.gone()
            activity.cancelPlayJob()
            return
        }

        val sameDoc = activity.lastPdfId == state.docId && activity.lastPdfId.isNotEmpty()
        val jobInactive = activity.playJob?.isActive != true

        // Rebinds unless the state's docId matches a non-empty lastPdfId while playJob is active.
        // For example, the same document with a finished or null job is still rebound.
        if (!sameDoc || jobInactive) {
            activity.bindPptPanel(state)
        }
    }
}
