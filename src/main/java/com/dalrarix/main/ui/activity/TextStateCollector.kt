package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import kotlinx.coroutines.flow.FlowCollector

/** Each step of the summary being written: the summary so far is shown, loading hints go once it has text. */
class TextStateCollector(private val activity: VoiceAnswerActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val text = activity.mViewModel.summaryParts.joinToString("")
        if (text.isEmpty()) return
        activity.hasSummary = true
        val binding = activity.mBinding
        activity.pollSummaryLoadingJob?.cancel()
        binding.llFinishRecordLoading.gone()
        if (binding.rbSummary.isChecked) binding.ivCopy.visible()
        binding.markdownView.setMarkdown(text, true)
    }
}
