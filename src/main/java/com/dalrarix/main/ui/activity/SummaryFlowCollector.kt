/*
 * Mirrors streamed summary updates into the activity. Each update first goes through the view
 * model, which may reject it. Accepted updates set the activity's summary flags, refresh the UI
 * and re-render the whole summary as markdown. Loading views are swapped for the loaded view only
 * while the summary tab is checked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.viewmodel.SummaryStreamUpdate
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

internal class SummaryFlowCollector(private val activity: VoiceAnswerActivity) : FlowCollector<SummaryStreamUpdate> {
    override suspend fun emit(value: SummaryStreamUpdate) {
        handleSummaryStream(value)
    }

    private fun handleSummaryStream(update: SummaryStreamUpdate) {
        val viewModel = activity.mViewModel
        // A rejected update returns here, leaving the flags, UI and markdown unchanged.
        if (!viewModel.applyStreamUpdate(update, isInterview = false)) {
            return
        }
        activity.summarySucceeded = update.receivedContent
        // An update without content marks the summary as interrupted, so these two flags are
        // always opposite.
        activity.summaryInterrupted = !update.receivedContent
        activity.refreshUi()
        if (!update.receivedContent) {
            ToastUtils.showToast("总结生成中断，请重新生成")
        }
        val binding = activity.mBinding
        // Unlike the interview collector, this branch shows the loaded layout and leaves the copy
        // button alone.
        if (binding.rbSummary.isChecked) {
            activity.dismissLoading()
            activity.summaryJob?.cancel()
            binding.llFinishRecordLoading.gone()
            binding.llFinishRecordLoaded.show()
        }
        // Every chunk is joined again on each update, so the markdown always holds the full
        // summary so far.
        val combinedText = StringBuilder().apply {
            for (chunk in viewModel.summaryChunks()) {
                append(chunk)
            }
        }.toString()
        binding.markdownViewSummary.setMarkdown(combinedText, true, false)
    }
}
