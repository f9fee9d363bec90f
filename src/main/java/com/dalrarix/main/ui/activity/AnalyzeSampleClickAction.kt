/*
 * Click handler that reveals the analysis sample group, switching from the summary tab to the
 * interview tab first when summary is checked.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

class AnalyzeSampleClickAction(
    private val binding: ActivityVoiceAnswerBinding
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        binding.groupAnalyzeSample.tag = true
        if (binding.rbSummary.isChecked) {
            // performClick runs the interview tab's own listener, so its view changes happen
            // before the sample views are toggled below.
            binding.rbInterview.performClick()
        }
        binding.tvInterviewSample.gone()
        binding.groupAnalyzeSample.visible()
    }
}
