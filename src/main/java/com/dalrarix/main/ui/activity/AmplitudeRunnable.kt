package com.dalrarix.main.ui.activity

/** Shows the interview microphone's loudness (0..1), smoothed, around the mic icon. */
class AmplitudeRunnable(
    private val activity: VoiceAnswerActivity,
    private val amplitude: Float,
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.mBinding.ivMic.setVolumeLevel(activity.smoothAmplitude(amplitude))
    }
}
