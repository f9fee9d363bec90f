/*
 * For each sentence emitted, reads the current playback percentage from the view model and moves
 * the PPT panel progress bar to it.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.main.databinding.ActivitySearchResultBinding
import com.dalrarix.network.params.PptSentence
import kotlinx.coroutines.flow.FlowCollector

class PptProgressCollector(
    private val vm: PptViewModel,
    private val activity: SearchResultActivity
) : FlowCollector<PptSentence> {
    override suspend fun emit(value: PptSentence) {
        updateProgress(value)
    }

    /**
     * The sentence itself is not used, because progress comes from vm.getProgressPercent(). A
     * result of -1 skips the update and leaves the bar where it was, for example 40 stays at 40.
     */
    public suspend fun updateProgress(sentence: PptSentence) {
        val progress: Int = vm.getProgressPercent()
        if (progress != -1) {
            val binding: ActivitySearchResultBinding = activity.mBinding
            // Passing true animates the bar to the new value instead of jumping to it.
            binding.clPptPanel.pbPlay.setProgress(progress, true)
        }
    }
}
