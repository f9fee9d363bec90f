/*
 * Flow collector run when the summary finishes: it hides loading, sets hasSummary, swaps the
 * loading view for the loaded view and renders the joined summary parts as markdown.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import kotlinx.coroutines.flow.FlowCollector

class RecordLoadingCollector(
    private val activity: VoiceAnswerActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.dismissLoading()
        // Once true, InterviewStateClickAction no longer shows the loading view.
        activity.hasSummary = true
        val binding = activity.mBinding
        binding.llFinishRecordLoading.gone()
        binding.llFinishRecordLoaded.visible()
        val sbContent = StringBuilder()
        (activity.mViewModel).summaryParts.forEach {
            sbContent.append(it)
        }
        binding.markdownView.setMarkdown(sbContent.toString(), true)
    }
}
