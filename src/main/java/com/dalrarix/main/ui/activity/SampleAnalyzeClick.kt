/*
 * Marks groupAnalyzeSample through its tag, moves from the summary tab to the interview tab if
 * needed, then hides the interview sample text and shows the analyze group.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/**
 * 样本分析点击处理
 */
class SampleAnalyzeClick(private val binding: ActivityVoiceAnswerBinding) : (View) -> Unit {
    override fun invoke(it: View) {
        binding.groupAnalyzeSample.tag = true
        if (binding.rbSummary.isChecked) {
            binding.rbInterview.performClick()
        }
        binding.tvInterviewSample.gone()
        binding.groupAnalyzeSample.show()
    }
}
