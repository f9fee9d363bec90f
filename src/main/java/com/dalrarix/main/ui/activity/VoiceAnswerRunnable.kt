package com.dalrarix.main.ui.activity

import toast.ToastUtils

/**
 * UI steps of the voice page run on its thread: 1 when the interview stream reports no time
 * left (the recording pauses and the remaining time is queried again), 2 to paint the interview
 * tab once shown.
 */
class VoiceAnswerRunnable(
    private val activity: VoiceAnswerActivity,
    private val step: Int,
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        when (step) {
            1 -> {
                if (activity.isRecording) activity.pauseRecording()
                ToastUtils.show("面试时长已用完")
                activity.queryInterviewRest()
            }
            2 -> InterviewTabRunnable(activity, 0).run()
        }
    }
}
