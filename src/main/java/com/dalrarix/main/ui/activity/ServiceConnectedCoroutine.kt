/*
 * Runs after the recording service connects. It hands any pending projection to the service,
 * checks that the activity still wants this service and waits for recording to start. It then may
 * request a summary and sets the visibility of the volume view.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.ui.service.AudioRecordingService
import kotlinx.coroutines.delay

/**
 * 服务连接协程
 */
class ServiceConnectedCoroutine(
    private val activity: VoiceAnswerActivity,
    private val connectedService: AudioRecordingService
) {
    suspend fun run() {
        // 如果有待处理的 pendingProjection 数据，先交给录音服务
        activity.pendingProjection?.let { (code, intent) ->
            activity.recordingService?.initMediaProjection(code, intent)
            delay(200)
            activity.pendingProjection = null
        }

        // 如果服务已切换或处于停止状态，直接返回
        if (activity.recordingService !== connectedService ||
            activity.isStopping ||
            activity.isRestarting ||
            activity.isDestroyed ||
            activity.isFinishing
        ) return

        activity.awaitRecordingStart()

        if (activity.isRecording && AppPreferences.autoQa != 0) {
            if (activity.summaryText.isNullOrEmpty()) {
                activity.requestSummary()
            }
        }

        // 更新 UI 状态
        activity.mBinding.wlvVolume.setVisibleOrGone(AppPreferences.autoQa == 1)
    }
}
