/*
 * After a one-second delay, ends the CAPTURED state: it hides the preview loading indicator,
 * clears isLocked and returns the view to IDLE.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.hideLoading
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import kotlinx.coroutines.delay
import logging.AppLogger

/**
 * CAPTURED状态协程
 */
class CapturedStatusCoroutine(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) {
    suspend fun run() {
        // Suspends for one second without blocking the thread.
        delay(1000)
        binding.tvPreview1.hideLoading()
        activity.isLocked = false
        activity.updateViewState(VoiceAnswerActivity.ViewState.IDLE)
        AppLogger.log("CAPTURED 状态完成，解除锁定")
    }
}
