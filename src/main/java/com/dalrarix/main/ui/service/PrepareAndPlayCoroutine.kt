/*
 * Plays a file chosen by id. It resolves the VideoInfo, returns early for cases the service cannot
 * or need not play, saves the old item's progress, fetches the new item's progress, and then loads
 * and starts the new MediaItem. Every exit except cancellation clears the pending-play flag and
 * refreshes global state. Only CancellationException is rethrown; any other error becomes a
 * network-error toast posted to the main thread.
 */
package com.dalrarix.main.ui.service

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import api.ApiClient
import kotlin.coroutines.cancellation.CancellationException
import com.dalrarix.main.utils.TopicHelper
import toast.ToastUtils

internal suspend fun VideoPlaybackService.`prepareAndPlayByFileId`(fileId: String, coverUrl: String) {
    try {
        // 1. 使用 TopicHelper 准备 VideoItem
        val videoInfo = TopicHelper.getVideoInfoById(fileId)

        // 检查 videoInfo 是否为 null
        if (videoInfo == null) {
            Log.e("[AUDIO_PLAYBACK]", "VideoPlaybackService: Failed to get VideoInfo for $fileId")
            setPendingPlay(false)
            callUpdateGlobalState()
            Handler(Looper.getMainLooper()).post {
                showVideoInfoUnavailableToast()
            }
            return
        }

        if (videoInfo.isBiliVideo()) {
            Log.w("[AUDIO_PLAYBACK]", "VideoPlaybackService: Bilibili video detected, cannot play in Service")
            // 目前 Service 无法播放 B 站视频
            setPendingPlay(false)
            callUpdateGlobalState()
            return
        }

        // The title is published before the player check, so it is set even when no player exists.
        VideoPlaybackService.currentTitle = videoInfo.title

        // With no player this clears the pending flag and returns.
        val player = getPlayer() ?: run {
            setPendingPlay(false)
            callUpdateGlobalState()
            return
        }

        // 2. 检查是否已经加载了这个 Item
        val currentItem = player.currentMediaItem
        // Reloading is skipped only when the same media id is current, the player holds items and
        // it is not idle. An idle player with the same id is therefore rebuilt.
        if (currentItem?.mediaId == fileId && player.mediaItemCount > 0 && player.playbackState != Player.STATE_IDLE) {
            Log.d("[AUDIO_PLAYBACK]", "VideoPlaybackService: File $fileId already loaded (async check), preserving position at ${player.currentPosition}ms")
            setPendingPlay(false)
            callUpdateGlobalState()
            return
        }

        // 3. 保存旧进度
        callSaveProgress()

        // 4. 获取新进度
        var startPos = 0L
        try {
            val progressResponse = ApiClient.api.getFileVideoProgress(fileId)
            if (progressResponse.isSuc() && progressResponse.data != null && progressResponse.data!!.toInt() > 0) {
                // The server value counts seconds; 45 becomes a start position of 45000 ms.
                startPos = progressResponse.data!!.toInt() * 1000L
            }
        } catch (e: Exception) {
            // Rethrown here so the outer handler also rethrows it instead of logging it as a
            // progress failure.
            if (e is CancellationException) throw e
            Log.e("[AUDIO_PLAYBACK]", "VideoPlaybackService: Failed to get progress", e)
        }

        // 5. 配置并播放
        val item = MediaItem.Builder()
            .setUri(videoInfo.videoFullUrl)
            .setMediaId(fileId)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(videoInfo.title)
                    .setArtist("秘塔")
                    .build(),
            )
            .build()
        
        // Runs after callSaveProgress, so the previous item's position is saved before it is
        // replaced.
        player.setMediaItem(item)
        // Without saved progress, the new item starts at its default position.
        if (startPos > 0) player.seekTo(startPos)
        player.prepare()
        player.play()
        
        setPendingPlay(false)
        // 同步封面与状态/通知
        callLoadCover(coverUrl)
        callUpdateMediaMetadata()
        callUpdatePlaybackState()
        callUpdateGlobalState()
        callEnsureForeground()
        callStartProgressReporting()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("[AUDIO_PLAYBACK]", "VideoPlaybackService: prepareAndPlayByFileId failed", e)
        setPendingPlay(false)
        callUpdateGlobalState()
        // The toast is posted to the main looper because this coroutine is not bound to the main
        // thread.
        Handler(Looper.getMainLooper()).post {
            showNetworkErrorToast()
        }
    }
}

private fun showVideoInfoUnavailableToast() {
    ToastUtils.EventBusHelper.show("无法获取音视频信息")
}

private fun showNetworkErrorToast() {
    ToastUtils.EventBusHelper.show("网络连接失败，请检查网络")
}
