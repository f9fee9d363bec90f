/*
 * Flow collector run when the interview report arrives: it hides loading, records that a report
 * exists, shows the copy button and renders the joined report parts as markdown.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import kotlinx.coroutines.flow.FlowCollector

class InterviewLoadedCollector(
    private val activity: VoiceAnswerActivity
): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.dismissLoading()
        // Once true, InterviewStateClickAction keeps the analysis entry hidden.
        activity.hasInterviewReport = true
        val binding = activity.mBinding
        binding.ivCopy.visible()
        binding.llFinishRecordLoading.gone()
        val sbContent = StringBuilder()
        activity.mViewModel.interviewReportParts.forEach {
            sbContent.append(it)
        }
        binding.markdownViewInterview.setMarkdown(sbContent.toString(),true)
    }

}
