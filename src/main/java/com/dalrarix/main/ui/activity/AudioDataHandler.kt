/*
 * Forwards each recorded audio chunk to one WebSocket client and posts its volume to the UI on the
 * Main dispatcher.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import coroutine.launchTask
import kotlinx.coroutines.Dispatchers

/**
 * 录音数据回调
 */
class AudioDataHandler(private val activity: VoiceAnswerActivity) : (ByteArray, Int, Float) -> Unit {
    override fun invoke(buffer: ByteArray, len: Int, rms: Float) {
        // 根据当前环节选择发送到哪个WebSocket
        if (activity.transcript.isNotEmpty()) {
            activity.interviewWsc?.sendAudio(buffer)
        } else {
            activity.answerWsc?.sendAudio(buffer)
        }

        activity.lifecycleScope.launchTask(Dispatchers.Main) {
            activity.updateVolume(rms, buffer, len)
        }
    }
}
