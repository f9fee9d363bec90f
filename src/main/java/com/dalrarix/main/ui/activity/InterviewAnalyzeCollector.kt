/*
 * Flow collector that, on any emitted value, marks the activity ready and shows the interview
 * analysis entry; the Boolean itself is ignored.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.visible
import kotlinx.coroutines.flow.FlowCollector

class InterviewAnalyzeCollector(
    private val activity: VoiceAnswerActivity
): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.isReady = true
        val binding = activity.mBinding
        binding.llInterviewAnalyze.visible()
    }

}
