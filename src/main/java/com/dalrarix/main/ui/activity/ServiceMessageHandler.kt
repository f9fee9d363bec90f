/*
 * The checks run inside the UI-thread block, so they see the activity state at the time the block
 * runs, not when the message arrived.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.service.AudioRecordingService
import toast.ToastUtils

/**
 * 服务消息回调：服务仍为当前服务且正在录音时，暂停录音并提示消息
 */
class ServiceMessageHandler(
    private val activity: VoiceAnswerActivity,
    private val service: AudioRecordingService
) : (String) -> Unit {
    override fun invoke(message: String) {
        activity.runOnUiThread {
            if (!activity.isDestroyed &&
                !activity.isFinishing &&
                activity.audioService === service &&
                activity.isRecording
            ) {
                // Set before pauseRecording, so the flag is already true while pauseRecording
                // runs.
                activity.pausedByService = true
                activity.pauseRecording()
                ToastUtils.show(message)
            }
        }
    }
}
