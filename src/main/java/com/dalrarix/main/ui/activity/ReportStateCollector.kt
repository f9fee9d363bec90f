package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import kotlinx.coroutines.flow.FlowCollector

/** Each step of the interview report being written: the report so far is shown on the interview tab. */
class ReportStateCollector(private val activity: VoiceAnswerActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val text = activity.mViewModel.interviewReportParts.joinToString("")
        if (text.isEmpty()) return
        activity.hasInterviewReport = true
        val binding = activity.mBinding
        binding.llInterviewAnalyze.gone()
        if (binding.rbInterview.isChecked) {
            activity.pollSummaryLoadingJob?.cancel()
            binding.llFinishRecordLoading.gone()
            binding.ivCopy.visible()
        }
        binding.markdownViewInterview.setMarkdown(text, true)
    }
}
