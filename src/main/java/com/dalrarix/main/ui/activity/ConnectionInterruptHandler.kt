/*
 * Reacts to a dropped real-time recognition connection by switching to the UI thread. There, only
 * while its transcript owner is still current, it shows a toast, flags the pause as error-caused
 * and pauses recording.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils

private class ConnectionInterruptHandler(
    private val activity: VoiceAnswerActivity,
    private val transcriptOwner: Any
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
            handleDisconnect(activity, transcriptOwner)
        }
    }

    companion object {
        fun handleDisconnect(activity: VoiceAnswerActivity, transcriptOwner: Any) {
            // A handler left over from an earlier session exits here, so it cannot pause a newer
            // recording.
            if (!activity.mViewModel.sessionTracker.isOwner(transcriptOwner)) return
            ToastUtils.show("实时识别连接中断，已暂停录音，请重试")
            activity.pausedByError = true
            activity.pauseRecording()
        }
    }
}
