/*
 * Click handler for the interview content mode: it shows the scrollable content and the copy
 * button, and hides both markdown views, the Q&A list, the analysis entry and the summary loading
 * view.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

class InterviewModeClickAction(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The gradient always goes to rbInterview, whichever view was clicked.
        activity.setGradientTextColor(binding.rbInterview)
        binding.llInterviewAnalyze.gone()
        binding.ivCopy.visible()
        binding.markdownView.gone()
        binding.markdownViewInterview.gone()
        binding.slContent.visible()
        binding.rvQa.gone()
        binding.llFinishRecordLoading.gone()
    }
}
