package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.ext.visibleIf
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/** The transcript tab: shows the recognised text, which can be copied. */
class TimeOnlineTabClick(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Only the selected interview tab drops its gradient, so it is put back here.
        activity.setGradientTextColor(binding.rbInterview)
        binding.llInterviewAnalyze.gone()
        binding.ivCopy.visible()
        binding.markdownView.gone()
        binding.markdownViewInterview.gone()
        binding.rvQa.gone()
        binding.llFinishRecordLoading.gone()
        binding.slContent.visible()
    }
}
