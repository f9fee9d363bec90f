/*
 * Applies each global player state to the activity's PPT panel. Null hides the panel and stops the
 * activity's ppt job. A state with the current non-empty docId rebinds the panel only when that
 * job is not active. Any other docId rebinds the panel at once.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.framework.ext.gone

/**
 * 收集全局的 GlobalPlayerState。
 */
class PptStateCollector(
    private val activity: MainNewActivity
) : kotlinx.coroutines.flow.FlowCollector<GlobalPlayerState?> {
     override suspend fun emit(value: GlobalPlayerState?) {
        handlePptState(value)
    }
    suspend fun handlePptState(state: GlobalPlayerState?) {
        if (state == null) {
            activity.mBinding.clPptPanel.root.gone()
            activity.stopPptJob()
        } else if (activity.pptDocId == state.docId && activity.pptDocId.isNotEmpty()) {
            if (activity.pptJob?.isActive != true) {
                activity.bindPptPanel(state)
            }
        } else {
            activity.bindPptPanel(state)
        }
    }
}
