package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.ext.visibleIf
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/** The answers tab: shows the questions answered from this recording; nothing to copy there. */
class ReplyTabClick(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.setGradientTextColor(binding.rbInterview)
        binding.llInterviewAnalyze.gone()
        binding.ivCopy.gone()
        binding.markdownView.gone()
        binding.markdownViewInterview.gone()
        binding.slContent.gone()
        binding.llFinishRecordLoading.gone()
        binding.rvQa.visible()
    }
}
