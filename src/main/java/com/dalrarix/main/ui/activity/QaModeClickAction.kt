/*
 * Click handler for the Q&A mode: it shows only the Q&A list and hides the copy button, both
 * markdown views, the content scroll view, the analysis entry and the loading view.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

class QaModeClickAction(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        activity.setGradientTextColor(binding.rbInterview)
        binding.llInterviewAnalyze.gone()
        // Copy is hidden here; CopyContentClickAction has no branch for the Q&A list.
        binding.ivCopy.gone()
        binding.markdownView.gone()
        binding.markdownViewInterview.gone()
        binding.slContent.gone()
        binding.rvQa.visible()
        binding.llFinishRecordLoading.gone()
    }
}
