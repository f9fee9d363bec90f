package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.ext.visibleIf
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/**
 * The summary tab: the summary, or its loading hints while it is written. A long interview without
 * a report also offers its analysis here.
 */
class SummaryTabClick(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.setGradientTextColor(binding.rbInterview)
        binding.ivCopy.visibleIf(activity.hasSummary)
        binding.markdownView.visible()
        binding.markdownViewInterview.gone()
        binding.slContent.gone()
        binding.rvQa.gone()
        binding.llFinishRecordLoading.visibleIf(!activity.hasSummary)
        binding.llInterviewAnalyze.visibleIf(
            activity.interViewId.isNotEmpty() &&
                !activity.hasInterviewReport &&
                activity.interviewDuration > activity.interviewCanShowTime &&
                activity.interviewAnalyzeVisible
        )
        binding.tvInterviewSample.visible()
        binding.groupAnalyzeSample.gone()
    }
}
