/*
 * Mirrors streamed interview-analysis updates into the activity. Each update first goes through
 * the view model, which may reject it. Accepted updates set the activity's success and
 * interruption flags, refresh the UI and re-render the whole interview text as markdown. Loading
 * views are cleared only while the interview tab is checked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.viewmodel.SummaryStreamUpdate
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

internal class InterviewFlowCollector(private val activity: VoiceAnswerActivity) : FlowCollector<SummaryStreamUpdate> {
    override suspend fun emit(value: SummaryStreamUpdate) {
        handleInterviewStream(value)
    }

    private fun handleInterviewStream(update: SummaryStreamUpdate) {
        val viewModel = activity.mViewModel
        // A rejected update returns here, so the flags, UI and markdown stay as they were.
        if (!viewModel.applyStreamUpdate(update, isInterview = true)) {
            return
        }
        // An update without content counts as an interruption, so these two flags are always set
        // to opposite values.
        activity.interviewSucceeded = update.receivedContent
        activity.interviewInterrupted = !update.receivedContent
        activity.refreshUi()
        if (!update.receivedContent) {
            ToastUtils.showToast("面试分析生成中断，请重试")
        }
        val binding = activity.mBinding
        // With another tab checked, its loading state is left alone, but the interview markdown
        // below is still rebuilt.
        if (binding.rbInterview.isChecked) {
            activity.dismissLoading()
            activity.summaryJob?.cancel()
            binding.ivCopy.setVisibleOrGone(viewModel.interviewChunks().isNotEmpty())
            binding.llFinishRecordLoading.gone()
        }
        // The text is rebuilt from every chunk on each update, not appended, so the view always
        // shows the full text received so far.
        val combinedText = StringBuilder().apply {
            for (chunk in viewModel.interviewChunks()) {
                append(chunk)
            }
        }.toString()
        binding.markdownViewInterview.setMarkdown(combinedText, true, false)
    }
}
