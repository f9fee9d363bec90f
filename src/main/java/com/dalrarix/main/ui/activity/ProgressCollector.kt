package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.network.params.PptSentence
import kotlinx.coroutines.flow.FlowCollector

/**
 * Refreshes the PPT progress bar once for each sentence emitted.
 */
class ProgressCollector(private val model: PptViewModel, private val activity: MetaPdfActivity) : FlowCollector<PptSentence> {
    /**
     * The sentence itself goes unused; the bar shows the model's current percent, so 42 shows 42.
     */
    override suspend fun emit(value: PptSentence) {
        // -1 means no progress yet; show it as 0
        val idx = model.getProgressPercent().takeIf { it != -1 } ?: 0
        // The true argument animates the bar to its new value.
        activity.mBinding.clPptPanel.pbPlay.setProgress(idx, true)
    }
}
