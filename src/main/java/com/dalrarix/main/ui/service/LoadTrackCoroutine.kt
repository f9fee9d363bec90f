/*
 * Loads one FileContent as a MediaItem on the service's player and resumes from the server-saved
 * progress when there is any. The progress fetch is best effort: only cancellation escapes it, and
 * any other failure starts playback at zero. After prepare it clears the pending-play flag, loads
 * the cover from the companion's pendingCoverUrl, refreshes metadata, playback and global state,
 * enters the foreground and starts progress reporting. A failure in that phase clears the flag and
 * shows a toast on the main thread.
 */
package com.dalrarix.main.ui.service

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import api.ApiClient
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.VideoInfo
import toast.ToastUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 在协程中异步加载音视频 Item 并发起播放。
 */
internal suspend fun VideoPlaybackService.`loadTrack`(file: FileContent, videoInfo: VideoInfo, index: Int) {
    // Check progress
    var startPos = 0L
    try {
        val progressResponse = ApiClient.api.getFileVideoProgress(file.id)
        if (progressResponse.isSuc() && progressResponse.data != null && progressResponse.data!!.toInt() > 0) {
            // The server value is treated as seconds; for example, data 90 gives startPos 90000
            // ms.
            startPos = progressResponse.data!!.toInt() * 1000L
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("[AUDIO_PLAYBACK]", "VideoPlaybackService: Failed to get progress for ${file.id}", e)
    }

    try {
    // With no player this returns without clearing the pending flag, unlike the failure path
    // below.
    val player = getPlayer() ?: return
    player.run {
        val item = MediaItem.Builder()
            .setUri(videoInfo.videoFullUrl)
            .setMediaId(file.id)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(videoInfo.title)
                    .setArtist("秘塔")
                    .build(),
            )
            .build()
        setMediaItem(item)
        if (startPos > 0) {
            seekTo(startPos)
            Log.d("[AUDIO_PLAYBACK]", "VideoPlaybackService.loadTrack: Resuming ${videoInfo.title} at ${startPos}ms")
        } else {
            seekTo(0)
        }
        // playWhenReady is set before prepare, so playback begins once buffering completes.
        playWhenReady = true
        prepare()
    }
    setPendingPlay(false)

    // Load Cover
    callLoadCover(VideoPlaybackService.pendingCoverUrl ?: "")

    callUpdateMediaMetadata()
    callUpdatePlaybackState()
    callUpdateGlobalState()

    callEnsureForeground()

    Log.d("[AUDIO_PLAYBACK]", "VideoPlaybackService.loadTrack: Playing ${videoInfo.title} at index=$index")
    callStartProgressReporting()
    } catch (e: Exception) {
        Log.e("[AUDIO_PLAYBACK]", "VideoPlaybackService: loadTrack failed", e)
        setPendingPlay(false)
        callUpdateGlobalState()
        // The toast is posted to the main looper because this coroutine is not bound to the main
        // thread.
        Handler(Looper.getMainLooper()).post {
            showPlaybackFailedToast()
        }
    }
}

private fun showPlaybackFailedToast() {
    ToastUtils.EventBusHelper.show("播放失败，请重试")
}
