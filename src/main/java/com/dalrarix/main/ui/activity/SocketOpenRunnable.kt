package com.dalrarix.main.ui.activity

import android.util.Log

/** The interview socket is open: the page shows that it is listening. */
class SocketOpenRunnable(
    private val activity: VoiceAnswerActivity,
    private val source: Int,
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        if (activity.isRecording) activity.mBinding.tvVoiceIng.text = "录音中..."
        Log.d("VoiceAnswerActivity", "socket $source open")
    }
}
