package com.dalrarix.main.ui.activity

/** Paints the interview tab's gradient once it has been laid out (the gradient spans its width). */
class InterviewTabRunnable(
    private val activity: VoiceAnswerActivity,
    private val delayMs: Long,
) : Runnable {
    override fun run() {
        val tab = activity.mBinding.rbInterview
        if (tab.width == 0) {
            tab.postDelayed(this, delayMs + 10L)
            return
        }
        activity.setGradientTextColor(tab)
    }
}
