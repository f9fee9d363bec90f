package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.ext.visibleIf
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

class VoiceAnswerActivity {
    /**
     * 统一管理视图的显示逻辑
     */
    private class InterviewViewUpdater(
        private val binding: ActivityVoiceAnswerBinding,
        private val activity: VoiceAnswerActivity
    ) : (View) -> Unit {
        override fun invoke(it: View) {
            // Clearing the shader drops any gradient on this tab's text; the view doesn't redraw
            // on its own after a paint change, so invalidate is needed.
            binding.rbInterview.paint.shader = null
            binding.rbInterview.invalidate()
            // 根据面谈 ID、报告、时长和可见性显示或隐藏分析视图
            binding.llInterviewAnalyze.visibleIf(
                activity.interViewId.isNotEmpty() &&
                        !activity.hasInterviewReport &&
                        activity.interviewDuration > activity.getInterviewCanShowTime() &&
                        activity.interviewAnalyzeVisible
            )
            // 根据是否有面谈报告显示复制视图
            binding.ivCopy.visibleIf(activity.hasInterviewReport)
            // 隐藏其他内容视图，显示面谈内容
            binding.markdownView.gone()
            binding.slContent.gone()
            binding.rvQa.gone()
            binding.llFinishRecordLoading.gone()
            binding.markdownViewInterview.visible()
            // 处理分析示例的逻辑
            if (binding.groupAnalyzeSample.tag == true && activity.interviewAnalyzeVisible) {
                binding.tvInterviewSample.gone()
                binding.groupAnalyzeSample.visible()
                // Show the sample from the top.
                binding.nsvContainer.scrollTo(0, 0)
            }
            // 如果分析视图不可见且没有面谈报告
            if (!activity.interviewAnalyzeVisible && !activity.hasInterviewReport) {
                with(activity.mBinding) {
                    // Must come after the gone() above, which hides this loading view on every
                    // call.
                    llFinishRecordLoading.visible()
                    activity.startAutoSwitching(1)
                }
            }
        }
    }
}
