/*
 * Waits delayMs, then prepares and plays the service's player again, but only if the service is
 * still running and still has a player.
 */
package com.dalrarix.main.ui.service

import android.util.Log
import kotlinx.coroutines.delay

/**
 * 在协程中执行延迟重试播放逻辑。
 */
internal suspend fun VideoPlaybackService.`retryPlayback`(delayMs: Long) {
    delay(delayMs)
    if (getPlayer() != null && VideoPlaybackService.isRunning) {
        Log.d("[AUDIO_PLAYBACK]", "VideoPlaybackService: Retrying playback...")
        getPlayer()?.prepare()
        getPlayer()?.play()
    }
}
