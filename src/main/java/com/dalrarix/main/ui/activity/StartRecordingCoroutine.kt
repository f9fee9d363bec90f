/*
 * Extension coroutine that turns a pending screen-capture permission result into a MediaProjection
 * on the audio service, waits, clears the result, then starts recording and syncs the volume view.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.media.projection.MediaProjectionManager
import com.dalrarix.framework.utils.AppUtils
import com.dalrarix.framework.ext.setVisible
import kotlinx.coroutines.delay

suspend fun VoiceAnswerActivity.startRecordingCoroutine() {
    // With no pending result, recording starts at once; with no audioService, the result is still
    // cleared after the delay.
    pendingActivityResult?.let {
        val resultCode = it.first
        val data = it.second

        audioService?.apply {
            try {
                val mediaProjectionManager =
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // data!! throws when the result intent is null; the catch logs that like any other
                // failure, and recording still starts.
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data!!)
                AppUtils.log("MediaProjection 初始化成功")
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.log("MediaProjection 初始化失败: ${e.message}")
            }
        }

        delay(200)

        pendingActivityResult = null
    }

    startRecording()
    val binding = mBinding
    // Visibility follows isRecording as it stands after startRecording returns.
    binding.wlvVolume.setVisible(isRecording)
}
