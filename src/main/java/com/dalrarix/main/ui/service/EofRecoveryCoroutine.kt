/*
 * Waits delayMs and then restarts an ExoPlayer that hit end of stream, resuming at its current
 * position, unless the service stopped or lost its player during the wait.
 */
package com.dalrarix.main.ui.service

import android.util.Log
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal suspend fun VideoPlaybackService.`recoverFromEof`(player: ExoPlayer, delayMs: Long) {
    delay(delayMs)

    // Both conditions are rechecked after the delay because the service can stop while this
    // coroutine is suspended.
    if (VideoPlaybackService.isRunning && getPlayer() != null) {
        val resumePosition = player.currentPosition
        player.seekTo(resumePosition)
        player.prepare()
        player.play()
        Log.d("[AUDIO_PLAYBACK]", "[PlaybackCheck] 已执行自动恢复，seekTo=$resumePosition, retry=$retryCount, delayMs=$delayMs")
        return
    }

    Log.d("[AUDIO_PLAYBACK]", "[PlaybackCheck] Service stopped during delay, aborting EOF retry")
}
