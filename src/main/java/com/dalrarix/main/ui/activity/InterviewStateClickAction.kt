/*
 * Click handler for the interview summary tab: it shows the summary markdown and the sample link,
 * hides the other content views, and shows loading until a summary exists.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisible
import com.dalrarix.framework.ext.visible
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/**
 * 面试总结点击监听
 */
class InterviewStateClickAction(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        activity.setGradientTextColor(binding.rbInterview)
        binding.ivCopy.visible()
        binding.markdownView.visible()
        binding.markdownViewInterview.gone()
        binding.slContent.gone()
        binding.rvQa.gone()
        // Loading stays visible until RecordLoadingCollector sets hasSummary.
        binding.llFinishRecordLoading.setVisible(!activity.hasSummary)
        // The entry shows only when all five checks pass; the duration check is strict, so a
        // duration of 300 against a threshold of 300 keeps it hidden.
        binding.llInterviewAnalyze.setVisible(activity.run {
            reportFlag == true && // 面试可检测状态
                    interViewId.isNotEmpty() && // 面试ID存在
                    !hasInterviewReport && // 未生成面试分析报告
                    this.interviewDuration > this.interviewCanShowTime &&  // 当前面试时长大于可生成面试分析报告时长
                    isReady // 可显示面试分析报告
        })
        // Resets what AnalyzeSampleClickAction sets: sample link visible, sample group hidden.
        binding.tvInterviewSample.visible()
        binding.groupAnalyzeSample.gone()
    }
}
