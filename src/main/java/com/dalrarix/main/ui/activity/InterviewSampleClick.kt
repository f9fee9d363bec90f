package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/** Opens the sample interview analysis in place of its link; the interview tab shows it again while tagged. */
class InterviewSampleClick(private val binding: ActivityVoiceAnswerBinding) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.groupAnalyzeSample.tag = true
        binding.tvInterviewSample.gone()
        binding.groupAnalyzeSample.visible()
        binding.nsvContainer.scrollTo(0, 0)
    }
}
