/*
 * Switches the voice-answer screen to the interview-analysis view: it clears rbInterview's shader,
 * hides the summary, content, QA and loading views, and shows the interview markdown. It then
 * either enters recording stage 1 with the loading view or cancels any running analysis job.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

class AnalyzeClickHandler(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        binding.rbInterview.paint.shader = null
        binding.rbInterview.invalidate()
        // The analysis panel appears only with a non-empty interview id, no answer yet, elapsed
        // seconds past interviewCanShowTime, and canAnalyze set.
        setVisibleOrGone(binding.llInterviewAnalyze, activity.interviewId.isNotEmpty() && !activity.hasAnswer && activity.elapsedSeconds > activity.interviewCanShowTime && activity.canAnalyze)
        setVisibleOrGone(binding.ivCopy, activity.hasAnswer)
        gone(activity.mBinding.markdownViewSummary)
        gone(binding.slContent)
        gone(binding.rvQa)
        gone(binding.llFinishRecordLoading)
        show(activity.mBinding.markdownViewInterview)
        if (binding.groupAnalyzeSample.tag == true && activity.canAnalyze) {
            gone(binding.tvInterviewSample)
            show(binding.groupAnalyzeSample)
            binding.nsvContainer.scrollTo(0, 0)
        }
        activity.refreshInterviewUi()
        // The loading stage runs only when nothing can be analyzed, answered or is already
        // analyzing.
        if (!activity.canAnalyze && !activity.hasAnswer && !activity.isAnalyzing) {
            show(activity.mBinding.llFinishRecordLoading)
            activity.setRecordingStage(1)
        } else {
            activity.analyzeJob?.cancel()
        }
    }
}
