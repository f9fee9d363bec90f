/*
 * Handles a request to play an audio or video item from a topic. It tries four things in order and
 * stops at the first that applies. If the same file is already playing in either service, it
 * toggles play and pause. If the file is in the running video service's playlist, it jumps to that
 * entry. Otherwise it stops the running services, fetches a sorted playlist, and starts
 * VideoPlaybackService through a MediaController. The isStartingPlayback flag, playbackJob and
 * controllerFuture are shared across calls: the flag is set before the job is launched and cleared
 * in its finally block.
 */
package com.dalrarix.main.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.ui.dialog.SortDialog
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import api.ApiClient
import api.searchKnowledge

@UnstableApi
object PlaybackLogic {
    
    /**
     * Work runs on the main thread, and the SupervisorJob keeps one failed playback job from
     * cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Keeps the latest controller future so the next start can release it before building another.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Holds the job that stops the old services and fetches the playlist; Step 4 cancels it before
     * launching a new one.
     */
    private var playbackJob: Job? = null
    
    // 防止重复调用的锁
    @Volatile
    private var isStartingPlayback = false

    /**
     * Returns at once in every branch; only Step 4 does asynchronous work, and its result comes
     * from the launched job rather than a return value.
     */
    fun playAudioVideo(context: Context, item: FileContent, topicId: String) {

        val fileId = item.id
        Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: fileId=$fileId, fileName=${item.fileName}, topicId=$topicId, isStartingPlayback=$isStartingPlayback")
        
        // 打印当前服务状态
        Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "  PptService: running=${PptPlayerService.isRunning()}, isVideoMode=${PptPlayerService.isVideoMode()}")
        Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "  VideoService: running=${VideoPlaybackService.isRunning()}, fileId=${VideoPlaybackService.fileId}")
        
        // --- Step 1. 防止重复点击/重复调用 ---
        if (isStartingPlayback) {
            // The flag stays true from the launch in Step 4 until that job's finally block, so
            // calls made while services stop or the playlist loads are dropped here.
            Log.w("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Already starting playback, ignoring")
            return
        }
        
        // --- Step 2. 检测要播放的文件是否已在播放中 ---
        
        // 检查 VideoPlaybackService
        if (VideoPlaybackService.isRunning() && VideoPlaybackService.fileId == fileId) {
            // Files are matched by id, so tapping the file that is already playing toggles it
            // instead of restarting it.
            Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Same file in VideoPlaybackService, toggling")
            VideoPlaybackService.togglePlayPause()
            return
        }
        
        // 检查 PptPlayerService（兼容旧逻辑）
        if (PptPlayerService.isRunning() && PptPlayerService.videoFileId == fileId) {
            Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Same file in PptPlayerService (legacy), toggling")
            // The older service is driven by intent actions, picked from its current playing
            // state: a playing file gets "action_pause" and a paused one gets "action_play".
            val intent = Intent(context, PptPlayerService::class.java)
            if (PptPlayerService.isPlaying()) {
                intent.action = "action_pause"
            } else {
                intent.action = "action_play"
            }
            // On API 26 and above the intent goes through startForegroundService; older versions
            // use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            return
        }
        
        // --- Step 3. 检测是否在播放同 topic 下的音视频 ---
        
        // 在 VideoPlaybackService 的播放列表中查找
        if (VideoPlaybackService.isRunning() && VideoPlaybackService.playlist.isNotEmpty()) {
            // Only the running video service's playlist is searched; a hit reuses it without a
            // network call, e.g. tapping c in [a, b, c] calls playFromPlaylistIndex(context, 2).
            val playlist = VideoPlaybackService.playlist
            val targetIndex = playlist.indexOfFirst { it.id == fileId }
            
            if (targetIndex != -1) {
                // 在同一播放列表中，直接切换到该音视频（同 topic）
                Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Found in VideoPlaybackService playlist at index=$targetIndex")
                VideoPlaybackService.playFromPlaylistIndex(context, targetIndex)
                return
            }
        }
        

        // --- Step 4. 停止当前播放并开始新播放 ---
        val parentId = item.parentId
        
        // 取消之前的播放任务
        playbackJob?.cancel()
        
        Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Starting new playback flow, isStartingPlayback=$isStartingPlayback")
        // Set before launching so the guard in Step 1 applies immediately; the finally block
        // resets it even when the job is cancelled or throws.
        isStartingPlayback = true
        
        playbackJob = scope.launch {
            try {
                // 2.1 暂停并隐藏当前播放层
                if (PptPlayerService.isRunning() && !PptPlayerService.isVideoMode()) {
                    Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Stopping PptPlayerService (PPT mode)")
                    // PptPlayerService is stopped only in PPT mode, and the shared share id is
                    // cleared with it.
                    PptPlayerService.stopService(context)
                    PptGlobalState.setCurrentShareId("")
                    // 等待服务真正停止
                    var stopWaitCount = 0
                    // Polls at most 30 times at 50 ms, so it waits about 1.5 s and then continues
                    // even if the service still reports running.
                    while (PptPlayerService.isRunning() && stopWaitCount < 30) {
                        delay(50)
                        stopWaitCount++
                    }
                }
                if (VideoPlaybackService.isRunning()) {
                    Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Stopping old VideoPlaybackService")
                    VideoPlaybackService.stopAndWait(context)
                }
                
                // 检查协程是否已取消
                if (!isActive) return@launch
                
                // 获取播放列表
                val playlistItems: List<FileContent>? = try {
                        // 使用用户选择的排序方式
                        val sortTypeIndex = AppPreferences.videoPlaylistSortType
                        // The stored preference is an ordinal; a value outside the enum's range,
                        // such as -1, falls back to FILE_NAME_ASC.
                        val sortTypes = SortDialog.SortType.values()
                        val sortType = if (sortTypeIndex in sortTypes.indices) {
                            sortTypes[sortTypeIndex]
                        } else {
                            SortDialog.SortType.FILE_NAME_ASC
                        }
                        
                        // Fetches the topic's items under the tapped item's parentId, using the
                        // chosen sort field and order.
                        val response = ApiClient.api.searchKnowledge(
                            topicId,
                            null,
                            null,
                            true,
                            sortType.sortField,
                            sortType.sortOrder,
                            parentId
                        )
                        
                        // A failed or empty response yields null, just like an exception, so these
                        // cases fall back to a one-item playlist.
                        if (response.isSuc && response.data != null) {
                            response.data!!.content
                        } else {
                            null
                        }
                } catch (e: Exception) {
                    Log.e("[AUDIO_PLAYBACK]/PlaybackLogic", "playAudioVideo: Failed to fetch playlist", e)
                    null
                }
                
                // Checks again after the network call, which can take long enough for the job to
                // be cancelled.
                if (!isActive) return@launch
                
                // 获取或创建播放列表
                val playlist = playlistItems ?: listOf(item)
                // If the fetched list lacks the tapped id, indexOfFirst gives -1 and coerceAtLeast
                // turns it into 0.
                val actualIndex = playlist.indexOfFirst { it.id == fileId }.coerceAtLeast(0)
                
                // 启动播放
                startNewVideoPlaybackService(context, item, playlist, actualIndex)
                
            } finally {
                isStartingPlayback = false
            }
        }
    }
    
    /**
     * Stores the playlist in the service, builds a controller for it, and when the controller
     * connects asks the live service instance to play the item.
     */
    private suspend fun startNewVideoPlaybackService(
        context: Context, 
        item: FileContent, 
        playlistItems: List<FileContent>,
        index: Int
    ) {
        Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "startNewVideoPlaybackService: fileId=${item.id}, " +
            "playlistSize=${playlistItems.size}, index=$index")
        
        // 1. 设置播放列表
        VideoPlaybackService.setPlaylistAndIndex(playlistItems, index)
        
        // 2. 来源类型：音频为 10，视频为 11
        val iosSourceType = if (item.audio) 10 else 11
        
        // 3. 封面地址
        val coverUrl = "https://files.example/api/file/${item.id}/video/cover"
        
        // 4. 创建 MediaController 并通过服务播放
        val appContext = context.applicationContext
        // The token names VideoPlaybackService, so building the controller connects to that
        // session service.
        val sessionToken = SessionToken(appContext, ComponentName(appContext, VideoPlaybackService::class.java))
        
        // 释放旧的 controllerFuture
        controllerFuture?.let { MediaController.releaseFuture(it) }
        // The previous future was released just above, so only the newest controller is kept here
        // and in the service.
        val future = MediaController.Builder(appContext, sessionToken).buildAsync()
        controllerFuture = future
        
        // 设置到服务
        VideoPlaybackService.setMediaControllerFuture(future)
        
        Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "startNewVideoPlaybackService: Building MediaController...")
        
        // Runs on the thread that completes the future, so get() returns without blocking; a
        // failed connection is logged and not retried.
        future.addListener({
            try {
                val controller = future.get()
                if (controller != null) {
                    Log.d("[AUDIO_PLAYBACK]/PlaybackLogic", "startNewVideoPlaybackService: Connected! isConnected=${controller.isConnected}")
                    
                    // Playback needs the static service instance; if it is null, the failure is
                    // only logged.
                    val service = VideoPlaybackService.getService()
                    if (service != null) {
                        service.prepareAndPlayByFileId(
                            fileId = item.id,
                            fileName = item.fileName,
                            coverUrl = coverUrl,
                            topicId = item.topicId,
                            index = index,
                            sourceType = iosSourceType,
                            parentId = item.parentId
                        )
                    } else {
                        Log.e("[AUDIO_PLAYBACK]/PlaybackLogic", "startNewVideoPlaybackService: Service instance is null!")
                    }
                }
            } catch (e: Exception) {
                Log.e("[AUDIO_PLAYBACK]/PlaybackLogic", "startNewVideoPlaybackService: Failed", e)
            }
        }, MoreExecutors.directExecutor())
    }
    
}
