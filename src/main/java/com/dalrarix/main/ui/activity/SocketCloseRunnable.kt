package com.dalrarix.main.ui.activity

import android.util.Log
import toast.ToastUtils

/** The interview socket closed under a live recording: the recording pauses and the user is told. */
class SocketCloseRunnable(
    private val activity: VoiceAnswerActivity,
    private val source: Int,
) : Runnable {
    override fun run() {
        Log.d("VoiceAnswerActivity", "socket $source closed")
        if (activity.isFinishing || activity.isDestroyed || !activity.isRecording) return
        activity.pauseRecording()
        ToastUtils.show("实时识别连接中断，已暂停录音，请重试")
    }
}
