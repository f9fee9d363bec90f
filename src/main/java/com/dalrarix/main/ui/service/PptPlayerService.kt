/*
 * Runs a foreground service that keeps a playback notification and media sessions in step with
 * either lecture audio owned by a PptViewModel or an attached ExoPlayer playing a list of files.
 * The companion object holds static state that callers set before or while the service runs: the
 * playlist and its index, the title, the cover URL and the video-mode flag. Notification actions
 * and the companion's play and pause helpers send intents back into onStartCommand. Hardware media
 * buttons arrive through MediaButtonCallback, and player and view-model events flow out through
 * pushUiState, updateMediaMetadata and the notification builders. The instance registers itself in
 * onCreate and clears itself in onDestroy, and companion helpers that need it do nothing when it
 * is absent.
 */
package com.dalrarix.main.ui.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.common.R as CommonR
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.ui.activity.SearchChatActivity
import com.dalrarix.main.ui.activity.SearchResultActivity
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.params.FileContent
import session.RequestInfo as CookieStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds two modes in one service: when player is non-null, controls act on the ExoPlayer, and
 * otherwise they act on the lecture view model resolved by the current share id.
 */
class PptPlayerService : Service() {
    /**
     * Resolved lazily from the locator's shared provider, so creating the service does not touch
     * the AppViewModel until a UI push or close needs it.
     */
    private val appViewModelLazy = lazy {
        ViewModelLocator.appViewModelProvider.get(AppViewModel::class.java)
    }
    fun getAppViewModel(): AppViewModel = appViewModelLazy.value
    /**
     * A SupervisorJob keeps one failing child from cancelling the others, and cancelling it in
     * onDestroy stops the flow collectors and any pending playlist switch.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Runs on Main because its children touch the player, the sessions and the notification
     * directly.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    /**
     * Session that receives hardware buttons; it is released when audio focus is lost and
     * recreated on demand, so it may be null while the service runs.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Kept for the whole service lifetime only to supply the MediaStyle token and mirror metadata
     * and state, independent of the button session's release and recreate cycle.
     */
    private var notifyMediaSession: MediaSessionCompat? = null
    /**
     * Whether this is null selects the branch taken by every control path: onStartCommand, the
     * button callback and onTaskRemoved.
     */
    private var player: ExoPlayer? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Taken from the application context at construction, before onCreate, and used only by the
     * Bluetooth output poll.
     */
    private val audioManager = ViewModelLocator.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var bluetoothJob: Job? = null
    /**
     * Result of the previous poll, so that a disconnect is detected as a change from true to false
     * rather than as an absent device.
     */
    private var bluetoothConnected = false
    /**
     * Assigned in onCreate; every notification and metadata builder falls back to it, so none of
     * them may run before that assignment.
     */
    private lateinit var logoBitmap: Bitmap
    private var coverBitmap: Bitmap? = null
    /**
     * URL of the cover most recently requested; the Glide callback compares against it to drop
     * results for a cover that has since been replaced.
     */
    private var loadingCoverUrl: String? = null

    /**
     * Time of the last accepted lecture-mode button press. With a 300 ms window, a press at 1000
     * accepts, one at 1250 is ignored (250 is not over 300), and one at 1301 accepts.
     */
    var lastClickTime: Long = 0
    val debounceMillis: Long = 300

    // ===== 后台视频播放支持 =====
    private var videoTopicId: String? = null

    /**
     * Despite its name this scope dispatches on Main; the progress save overrides it with
     * Dispatchers.IO, and the Bluetooth poll runs on it as is.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Passed as the source type in player-mode UI state and written to logs.
     */
    private var sourceType: Int = 0
    /**
     * Cancelled in onDestroy together with the other jobs.
     */
    private var coverJob: kotlinx.coroutines.Job? = null

    /**
     * Static state survives individual service instances, so callers can configure the playlist
     * and mode before the service is created; stopService resets all of it.
     */
    companion object {
        private var videoPlaylist: List<FileContent> = emptyList()
        /**
         * An index of -1 means no current item; playNextInPlaylist then moves to index 0, and
         * playPreviousVideo moves to the last item.
         */
        private var videoPlaylistIndex: Int = -1
        /**
         * Pending list and index are only stored and reset here, through their setters and
         * stopService.
         */
        private var pendingVideoPlaylist: List<FileContent> = emptyList()
        private var pendingVideoPlaylistIndex: Int = -1
        /**
         * Decides which branch pushUiState, updateMediaMetadata, saveCurrentVideoProgress,
         * stopService and onDestroy take.
         */
        private var videoMode: Boolean = false  // 静态标记，供外部查询是否处于后台视频模式
        private var videoCurrentFileId: String = ""
        private var videoTitle: String? = null
        private var videoCoverUrl: String? = null

        // 服务是否正在运行
        var isRunning: Boolean = false
            private set
        /**
         * Set in onCreate and cleared both in onDestroy and in detachPlayer; companion helpers
         * reach the live service only through it.
         */
        private var instance: PptPlayerService? = null

        /**
         * Hands the player to the caller without releasing it, then stops the service. It returns
         * null when there is no running instance or no attached player.
         */
        fun detachPlayer(): androidx.media3.exoplayer.ExoPlayer? {
            android.util.Log.d("[AUDIO_PLAYBACK]","PptPlayerService.detachPlayer() called. instance=$instance")
            val notificationManager = ViewModelLocator.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                instance?.player
            }
            val service = instance
            val playerToReturn = service?.player
            
            // Remove listener before detaching the player
            if (service != null && playerToReturn != null) {
                // The listener is removed first so this service's callbacks, which rebuild
                // notifications and push UI state, stop firing for a player it no longer owns.
                playerToReturn.removeListener(service.playerListener)
            }
            
            // Detach player from Service but DO NOT release it
            service?.player = null
            setVideoCurrentFileId("")
            android.util.Log.i("[AUDIO_PLAYBACK]","[CriticalLog] PptPlayerService.detachPlayer: Listener removed and videoCurrentFileId cleared. Service stopped.")
            service?.player = null
            android.util.Log.d("[AUDIO_PLAYBACK]","PptPlayerService: detachPlayer -> player=${playerToReturn?.hashCode()} (stopped Service self)")
            service?.stopSelf()
            // Cleared at once rather than waiting for onDestroy, so companion calls made right
            // after this act as if no service is running.
            instance = null
            return playerToReturn
        }

        // 公共方法允许外部查询视频播放状态
        val isVideoMode: Boolean get() = videoMode

        // 获取当前正在播放的视频ID
        fun getVideoCurrentFileId(): String = videoCurrentFileId
        fun getVideoPlaylistIndex(): Int = videoPlaylistIndex
        fun getVideoPlaylist(): List<com.dalrarix.network.params.FileContent> = videoPlaylist

        // 获取视频标题和封面
        fun getVideoTitle(): String? = videoTitle
        fun getVideoCoverUrl(): String? = videoCoverUrl

        private const val CHANNEL_ID = "ppt_player_channel"
        private const val NOTIFICATION_ID = 1

        private const val ACTION_PLAY = "action_play"
        private const val ACTION_PAUSE = "action_pause"
        private const val ACTION_BACKWARD = "action_backward"
        private const val ACTION_FORWARD = "action_forward"
        private const val ACTION_STATE_CHANGE = "action_state_change"

        // 播放控制方法 (供 Activity 调用)
        fun isPlaying(): Boolean {
            // False when no service or no player exists, so lecture audio playing through the view
            // model is not reported here.
            return instance?.player?.isPlaying == true
        }

        // ===== 共享 Player 管理 =====
        private var sharedPlayer: androidx.media3.exoplayer.ExoPlayer? = null

        fun setSharedPlayer(player: androidx.media3.exoplayer.ExoPlayer?) {
            sharedPlayer = player
        }

        // ===== 待切换列表（下一次切换时使用）=====
        fun setPendingVideoPlaylist(playlist: List<com.dalrarix.network.params.FileContent>) {
            pendingVideoPlaylist = playlist
        }
        fun setPendingVideoPlaylistIndex(index: Int) {
            pendingVideoPlaylistIndex = index
        }

        // ===== 视频模式设置 =====
        fun setVideoMode(mode: Boolean) {
            videoMode = mode
        }

        // ===== 视频状态设置 =====
        fun setVideoCurrentFileId(fileId: String) {
            videoCurrentFileId = fileId
        }
        
        fun setVideoTitle(title: String?) {
            videoTitle = title
        }

        // 设置视频播放列表（供外部调用）
        fun setVideoPlaylist(playlist: List<com.dalrarix.network.params.FileContent>) {
            videoPlaylist = playlist
        }

        fun setVideoPlaylistIndex(index: Int) {
            videoPlaylistIndex = index
        }

        fun setVideoCoverUrl(url: String?) {
            videoCoverUrl = url
        }

        /**
         * Every action shares request code 0, yet each gets its own PendingIntent because intents
         * that differ in action do not match. FLAG_IMMUTABLE satisfies the mutability flag that
         * Android 12 and later require.
         */
        fun buildActionIntent(context: Context, action: String): PendingIntent {
            val intent = Intent(context, PptPlayerService::class.java).apply {
                this.action = action
            }
            return PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Stops VideoPlaybackService first so that only one of the two services runs. On Android O
         * and later the service is started as a foreground service and must then call
         * startForeground, which happens in onStartCommand when the intent carries no action.
         */
        fun startService(context: Context) {
            // Mutual exclusion: stop VideoPlaybackService if running
            if (VideoPlaybackService.isRunning()) {
                android.util.Log.d("[AUDIO_PLAYBACK]","PptPlayerService.start: Stopping VideoPlaybackService for mutual exclusion")
                VideoPlaybackService.stop(context)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(Intent(context, PptPlayerService::class.java))
            } else {
                context.startService(Intent(context, PptPlayerService::class.java))
            }
        }

        /**
         * Order matters: the lecture voice is stopped through getPptViewModel before the locator's
         * view models and the current share id are cleared, because that lookup depends on the
         * share id. Static playback state is then reset to empty lists and -1 indexes before the
         * service is stopped.
         */
        fun stopService(context: Context) {
            android.util.Log.d("[AUDIO_PLAYBACK]","PptPlayerService.stop() called")
            // 结束播放ppt
            if (!isVideoMode) {
                instance?.getPptViewModel()?.stopCurrentVoice()
            }

            setVideoMode(false)
            setVideoCurrentFileId("")
            setVideoPlaylist(emptyList())
            setVideoPlaylistIndex(-1)

            // 清理共享 Player（不释放）
            setSharedPlayer(null)

            // 清理待切换列表
            setPendingVideoPlaylist(emptyList())
            setPendingVideoPlaylistIndex(-1)

            ViewModelLocator.clearer.clear()
            PptGlobalState.instance.setCurrentShareId("")
            AddQueryParamUtil.clear()

            // 最后停止服务
            context.stopService(Intent().setClass(context, PptPlayerService::class.java))
        }

        // The names the callers use for the controls above.
        fun start(context: Context) = startService(context)
        fun stop(context: Context) = stopService(context)
        fun stopPlayback(context: Context) = stopService(context)
        fun pause(context: Context) = pauseService(context)
        fun resume(context: Context) = playService(context)
        /**
         * JvmName avoids a JVM signature clash with the generated getter of the isRunning
         * property, which has the same name and no parameters.
         */
        @JvmName("isRunningNow") fun isRunning(): Boolean = isRunning
        /**
         * Renamed for the same reason, since the isVideoMode property's getter compiles to
         * isVideoMode().
         */
        @JvmName("isVideoModeNow") fun isVideoMode(): Boolean = isVideoMode
        fun getVideoFileId(): String = videoCurrentFileId
        /** Forgets the lecture kept for resuming, so no panel offers it again. */
        fun clearLastPlayback() { com.dalrarix.common.utils.AppPreferences.lastPptData = "" }
        /**
         * The property getter would compile to getVideoFileId(), which clashes with the function
         * above, so the getter is renamed instead.
         */
        @get:JvmName("videoFileIdValue") val videoFileId: String get() = videoCurrentFileId

        // Helper to request UI update from external components
        fun requestUiRefresh() {
            // A no-op when the service has not been created or has already been destroyed.
            instance?.pushUiState()
        }

        /**
         * Delivers ACTION_PAUSE to onStartCommand, which pauses the player if one is attached and
         * otherwise stops the lecture voice.
         */
        fun pauseService(context: Context) {
            val intent = Intent(context, PptPlayerService::class.java).apply {
                action = ACTION_PAUSE
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Delivers ACTION_PLAY to onStartCommand, which resumes the player if one is attached and
         * otherwise starts lecture playback.
         */
        fun playService(context: Context) {
            val intent = Intent(context, PptPlayerService::class.java).apply {
                action = ACTION_PLAY
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    // ===== 播放控制方法 =====
    private fun seekBackward15s() {
        val currentPos = player?.currentPosition ?: 0L
        // Clamped at the start: from 10 s, 10000 - 15000 = -5000 becomes 0.
        val newPos = (currentPos - 15000).coerceAtLeast(0L)
        player?.seekTo(newPos)
        updateNotification()
    }

    /**
     * Skips 30 s, or moves to the next item when less than 30 s remains and a playlist exists.
     * With a duration of 600000 and a position of 580000, the 20000 remaining selects the next
     * item. Without a playlist, the same position seeks to min(610000, 600000) = 600000.
     */
    private fun seekForward30s() {
        val currentPos = player?.currentPosition ?: 0L
        // Long.MAX_VALUE is used only when no player is attached, which leaves the seek branch as
        // a no-op.
        val duration = player?.duration ?: Long.MAX_VALUE
        val remaining = duration - currentPos

        if (remaining < 30000 && videoPlaylist.isNotEmpty()) {
            // 剩余不足30秒，播放下一首
            playNextInPlaylist()
        } else {
            val newPos = (currentPos + 30000).coerceAtMost(duration)
            player?.seekTo(newPos)
            updateNotification()
        }
    }

    /**
     * Next and the end-of-item path share one implementation, so both save progress and wrap
     * around the same way.
     */
    private fun playNextVideo() {
        playNextInPlaylist()
    }

    /**
     * Steps back with wraparound: index 0, or -1 for no current item, goes to the last item. For
     * example, with 3 items and index 0 the new index is 2.
     */
    private fun playPreviousVideo() {
        if (videoPlaylist.isEmpty()) return

        // Saved before the index changes, while the current file id still names the outgoing item.
        saveCurrentVideoProgress()
        val prevIndex = if (videoPlaylistIndex > 0) {
            videoPlaylistIndex - 1
        } else {
            videoPlaylist.size - 1
        }
        val prevFile = videoPlaylist[prevIndex]

        android.util.Log.d("[AUDIO_PLAYBACK]","handleVideoPrevious: prevIndex=$prevIndex, prevFileId=${prevFile.id}")

        // State is updated only after the lookup succeeds; a null result leaves the index, id and
        // title on the old item.
        serviceScope.launch {
            val videoInfo = TopicHelper.getVideoInfoById(prevFile.id)
            if (videoInfo == null) {
                android.util.Log.e("[AUDIO_PLAYBACK]","handleVideoPrevious: Failed to get VideoInfo for ${prevFile.id}")
                return@launch
            }

            setVideoPlaylistIndex(prevIndex)
            setVideoCurrentFileId(prevFile.id)
            setVideoTitle(videoInfo.title)
            // The cover URL is built from the file id and later loaded with the session cookie.
            setVideoCoverUrl("https://app.example/api/file/${prevFile.id}/video/cover")

            val mediaItem = MediaItem.Builder()
                .setUri(videoInfo.videoFullUrl)
                .setMediaMetadata(
                    androidx.media3.common.MediaMetadata.Builder()
                        .setTitle(videoInfo.title)
                        .build()
                )
                .build()

            // Replaces the single media item and starts at 0. Setting playWhenReady before prepare
            // lets playback begin as soon as the item is ready.
            player?.apply {
                setMediaItem(mediaItem)
                seekTo(0L)
                playWhenReady = true
                prepare()
            }
            updateMediaMetadata()
            updatePlaybackState(true)
            pushUiState()
            updateNotification()
            // Loaded last; a URL that differs from the previous one clears the old cover and
            // rebuilds the notification before fetching.
            loadVideoCoverForNotification(videoCoverUrl ?: "")
        }
    }

    /**
     * Started-only service; returning null means clients cannot bind.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Order matters here. The instance and the running flag come first so companion calls reach
     * this service, the notification manager comes before channel creation, and the logo is
     * decoded before anything builds a notification.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        isRunning = true
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Initialize media session
        createMediaSession()

        // 用于通知栏媒体样式的会话
        notifyMediaSession = MediaSessionCompat(this, "PptPlayerService_notify")

        // Start Bluetooth check
        startBluetoothCheck()

        logoBitmap = BitmapFactory.decodeResource(resources, CommonR.drawable.ic_logo)
        createNotificationChannel()

        // Each loading-state change refreshes the session state and UI state, then sends
        // ACTION_STATE_CHANGE to this service so onStartCommand rebuilds the lecture notification.
        serviceScope.launch {
            getPptViewModel().isLoadingFlow.collect { isLoading ->
                // 检测到播放状态变化，立即更新状态
                updatePlaybackState(getPptViewModel().isAudioPlaying())
                pushUiState()
                buildActionIntent(this@PptPlayerService, ACTION_STATE_CHANGE).send()
            }
        }

        // A sentence change affects only the shared UI state; the notification is not rebuilt
        // here.
        serviceScope.launch {
            getPptViewModel().getSentenceFlow().collect { sentence ->
                // 检测到播放内容变化，立即更新状态
                pushUiState()
            }
        }

        updateMediaMetadata()
        // Loads the lecture thumbnail at 48 dp. The serviceJob check drops a result that arrives
        // after onDestroy has cancelled the job, so it does not repost a notification for a
        // stopped service.
        Glide.with(ViewModelLocator.appContext)
            .asBitmap()
            .load(getPptViewModel().pptData.thumbUrl)
            .override(48.dp)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (!serviceJob.isActive) {
                        return
                    }
                    coverBitmap = resource
                    updateMediaMetadata()
                    notificationManager?.notify(NOTIFICATION_ID, buildNotification())
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // No-op
                }
            })

        // startForeground starts in onStartCommand
    }

    /**
     * Cancels serviceJob and the cover and Bluetooth jobs, then saves progress before the player
     * is released, since the save reads the current position. The save launches on ioScope, which
     * is not cancelled here.
     */
    override fun onDestroy() {
        isRunning = false
        if (!isVideoMode) {
            getPptViewModel().stopCurrentVoice()
        }
        serviceJob.cancel()
        bluetoothJob?.cancel()
        coverJob?.cancel()
        saveCurrentVideoProgress()

        // Release Player and Session
        player?.removeListener(playerListener)
        player?.stop()
        player?.release()

        mediaSession?.release()
        notifyMediaSession?.release()

        coverBitmap = null
        instance = null
        player = null  // 重置引用

        // 清理全局播放器状态
        if (isVideoMode) {
            getAppViewModel().closeGlobalPlayer()
        }

        super.onDestroy()
    }

    /**
     * Each recognized action returns early, so only intents without one reach startForeground,
     * including the null intent that a sticky restart can deliver.
     */
    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        android.util.Log.d("[AUDIO_PLAYBACK]","PptPlayerService: onStartCommand action=${intent?.action}")

        // Requests flagged IS_VIDEO_MODE or carrying a URL extra are refused before any action is
        // handled, and such a start does not reach startForeground.
        if (intent != null && intent.getBooleanExtra("IS_VIDEO_MODE", false) || intent?.getStringExtra("URL") != null) {
            android.util.Log.w("[AUDIO_PLAYBACK]","PptPlayerService: 收到视频/后台播放请求，但视频已迁移到 VideoPlaybackService，忽略")
            return START_NOT_STICKY
        }

        when (intent?.action) {
            ACTION_PLAY -> {
                // Video mode
                if (player != null) {
                    player?.play()
                    updateNotification()
                    return START_STICKY
                }
                getPptViewModel().play()
                // Passes true explicitly so the toggle shows pause at once instead of reading the
                // view model's state.
                val notification = buildNotification(true)
                notificationManager?.notify(NOTIFICATION_ID, notification)
                return START_STICKY
            }
            ACTION_PAUSE -> {
                // Video mode
                saveCurrentVideoProgress()
                if (player != null) {
                    player?.pause()
                    updateNotification()
                    return START_STICKY
                }
                // PPT mode
                getPptViewModel().stopCurrentVoice()
                val notification = buildNotification(false)
                notificationManager?.notify(NOTIFICATION_ID, notification)
                return START_STICKY
            }
            ACTION_BACKWARD -> {
                if (player != null) {
                    seekBackward15s()
                } else {
                    getPptViewModel().seekBackward()
                }
                return START_STICKY
            }
            ACTION_FORWARD -> {
                if (player != null) {
                    seekForward30s()
                } else {
                    getPptViewModel().seekForward()
                }
                return START_STICKY
            }
            ACTION_STATE_CHANGE -> {
                // Rebuilds the lecture notification from current view-model state; this is where
                // the self-sent intent from the loading-flow collector lands.
                val notification = buildNotification()
                notificationManager?.notify(NOTIFICATION_ID, notification)
                return START_STICKY
            }
        }

        // Android 14 and later get the media-playback foreground type passed explicitly; earlier
        // versions use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        }else{
            startForeground(NOTIFICATION_ID, buildNotification())
        }
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: android.content.Intent?) {
        super.onTaskRemoved(rootIntent)
        // The check is also true when no player is attached, so in lecture mode removing the task
        // always stops the service.
        if (player?.isPlaying != true) {
            stopSelf()
        }
    }

    /**
     * Looked up on every call by the current share id, so after the share id changes each call
     * resolves the newly current lecture.
     */
    private fun getPptViewModel() : PptViewModel {
        return ViewModelLocator.viewModelProvider.get(PptGlobalState.instance.getCurrentShareId(), PptViewModel::class.java)
    }

    /**
     * Builds the lecture notification. The compact view shows indices 1, 2 and 3 (backward,
     * toggle, forward), leaving out the previous action at index 0, whose null intent makes it
     * inert.
     */
    fun buildNotification(isPlaying:Boolean = getPptViewModel().isAudioPlaying()):Notification{
        // Actions
        val prevAction = NotificationCompat.Action.Builder(R.drawable.ic_notify_prev, "", null).build()
        // Each control routes back to this service through buildActionIntent and is handled in
        // onStartCommand.
        val backwardAction = NotificationCompat.Action.Builder(R.drawable.ic_notify_backward, "快退15s", buildActionIntent(this, ACTION_BACKWARD)).build()
        val toggleAction = NotificationCompat.Action.Builder(
            if (isPlaying) R.drawable.ic_notify_pause else R.drawable.ic_notify_play,
            if (isPlaying) "暂停" else "播放",
            buildActionIntent(this, if (isPlaying) ACTION_PAUSE else ACTION_PLAY)
        ).build()
        val forwardAction = NotificationCompat.Action.Builder(R.drawable.ic_notify_forward, "快进30s", buildActionIntent(this, ACTION_FORWARD)).build()

        // Content Intent
        val contentIntent = if (getPptViewModel().pptData.docId.isNotEmpty()) {
            val openPptIntent =  if(getPptViewModel().pptData.sessionId.isEmpty()) {
                MetaPptActivity.createIntent(this,getPptViewModel().pptData, "notification")
            }else{
                if (getPptViewModel().pptData.sessionType == null || getPptViewModel().pptData.sessionType != 5) {
                    SearchResultActivity.createIntent(
                        this,
                        Search.Base(getPptViewModel().pptData.title, getPptViewModel().pptData.sessionId)
                    )
                } else {
                    SearchChatActivity.createIntent(
                        this,
                        Search.Chat(getPptViewModel().pptData.sessionId, getPptViewModel().pptData.title)
                    )
                }
            }
            // FLAG_UPDATE_CURRENT with the fixed request code 1 lets each rebuild replace the
            // extras of the earlier PendingIntent for the same activity.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            PendingIntent.getActivity(this, 1, openPptIntent, flags)
        } else null

        // 封面可用时使用封面，否则使用 logo
        val largeIcon = coverBitmap?.takeUnless { it.isRecycled } ?: logoBitmap.takeUnless { it.isRecycled }

        return NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(CommonR.drawable.ic_logo)
                .setLargeIcon(largeIcon) // Set large icon
                .setContentTitle(getPptViewModel().pptData.title)
                .setContentText(getPptViewModel().pptData.author.ifEmpty { "作者未知" })
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(notifyMediaSession?.sessionToken)
                    .setShowActionsInCompactView(1, 2, 3))
                .addAction(prevAction)
                .addAction(backwardAction)
                .addAction(toggleAction)
                .addAction(forwardAction)
                .setOngoing(true)
                .build()
    }

    /**
     * Builds the player-mode notification with all three actions shown in compact view. The toggle
     * reflects the player's actual isPlaying, and a tap reopens TopicVideoActivity as single-top
     * with the current file id.
     */
    fun buildVideoNotification(): Notification {
        val isPlaying = player?.isPlaying == true
        // Falls back to a fixed title while no title has been set.
        val title = videoTitle ?: "后台音频播放"
        val sessionToken = notifyMediaSession?.sessionToken
        android.util.Log.d("[AUDIO_PLAYBACK]","createVideoNotification: title='$title', fileId=$videoCurrentFileId, sessionToken=${if (sessionToken != null) "exists" else "null"}")

        // 封面可用时使用封面，否则使用 logo
        val largeIcon = coverBitmap?.takeUnless { it.isRecycled } ?: logoBitmap.takeUnless { it.isRecycled }

        val backwardAction = NotificationCompat.Action.Builder(R.drawable.ic_notify_backward, "快退15s", buildActionIntent(this, ACTION_BACKWARD)).build()
        val toggleAction = NotificationCompat.Action.Builder(
            if (isPlaying) R.drawable.ic_notify_pause else R.drawable.ic_notify_play,
            if (isPlaying) "暂停" else "播放",
            buildActionIntent(this, if (isPlaying) ACTION_PAUSE else ACTION_PLAY)
        ).build()
        val forwardAction = NotificationCompat.Action.Builder(R.drawable.ic_notify_forward, "快进30s", buildActionIntent(this, ACTION_FORWARD)).build()

        val openVideoIntent = Intent(this, TopicVideoActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("IS_FROM_SERVICE", true)
            putExtra("FILE_ID", videoCurrentFileId)
        }
        val contentIntent = PendingIntent.getActivity(
            this, 1, openVideoIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(CommonR.drawable.ic_logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText("正在后台播放")
                .setContentIntent(contentIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(sessionToken)
                    .setShowActionsInCompactView(0, 1, 2))
                .addAction(backwardAction)
                .addAction(toggleAction)
                .addAction(forwardAction)
                .setOngoing(true)
                .build()
    }

    /**
     * Always builds the player-mode notification. The running check stops late callbacks, such as
     * a Glide result or a player event, from reposting it after onDestroy.
     */
    private fun updateNotification() {
        if (!isRunning) return
        val notification = buildVideoNotification()
        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Each callback refreshes the notification, the shared UI state and the session metadata, so
     * those three stay in step with the player.
     */
    private val playerListener = object : androidx.media3.common.Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            android.util.Log.d("[AUDIO_PLAYBACK]","Service onIsPlayingChanged: isPlaying=$isPlaying, fileId=$videoCurrentFileId")
            updateNotification()
            pushUiState()
            updateMediaMetadata()
        }

        override fun onMediaMetadataChanged(mediaMetadata: androidx.media3.common.MediaMetadata) {
            val newTitle = mediaMetadata.title?.toString()
            android.util.Log.d("[AUDIO_PLAYBACK]","Service onMediaMetadataChanged: title=${mediaMetadata.title}, current videoTitle=$videoTitle")
            // A changed title is treated as a track change: the cover is cleared so old art is not
            // shown, and loadingCoverUrl is reset so a later load of the same URL is not skipped.
            if (newTitle != null && newTitle != videoTitle) {
                android.util.Log.d("[AUDIO_PLAYBACK]","Service onMediaMetadataChanged: detected track change from '$videoTitle' to '$newTitle'")
                setVideoTitle(newTitle)
                coverBitmap = null
                loadingCoverUrl = null
                updateMediaMetadata()
                updateNotification()
                pushUiState()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            val stateStr = when(playbackState) {
                androidx.media3.common.Player.STATE_IDLE -> "IDLE"
                androidx.media3.common.Player.STATE_BUFFERING -> "BUFFERING"
                androidx.media3.common.Player.STATE_READY -> "READY"
                androidx.media3.common.Player.STATE_ENDED -> "ENDED"
                else -> "UNKNOWN"
            }
            android.util.Log.d("[AUDIO_PLAYBACK]","Service onPlaybackStateChanged: state=$stateStr, sourceType=$sourceType, playlistSize=${videoPlaylist.size}")
            updateNotification()
            pushUiState()
            updateMediaMetadata()

            // Auto-advance at the end of an item; because playNextInPlaylist uses a modulo index,
            // the last item is followed by the first.
            if (playbackState == androidx.media3.common.Player.STATE_ENDED && videoPlaylist.isNotEmpty()) {
                android.util.Log.d("[AUDIO_PLAYBACK]","Service STATE_ENDED: calling playNextInPlaylist, sourceType=$sourceType")
                playNextInPlaylist()
            }
        }

        override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
            android.util.Log.e("[AUDIO_PLAYBACK]","Service onPlayerError: errorCode=${error.errorCode}, message=${error.message}", error)
            saveCurrentVideoProgress()
            updateNotification()
            pushUiState()
            updateMediaMetadata()
            // Only this error is recovered by jumping to the default position and preparing again;
            // other errors leave the player stopped after saving progress.
            if (error.errorCode == androidx.media3.common.PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                player?.seekToDefaultPosition()
                player?.prepare()
                player?.play()
            }
        }
    }

    /**
     * Channels exist only on Android O and later. Low importance keeps the ongoing notification
     * silent.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "给我讲讲",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager?.createNotificationChannel(channel)
        }
    }

    // ===== 媒体按钮回调 =====
    inner class MediaButtonCallback : MediaSessionCompat.Callback() {
        override fun onMediaButtonEvent(mediaButtonIntent: Intent?): Boolean {
            // ===== 处理视频模式的按钮事件 =====
            if (player != null) {
                val event = mediaButtonIntent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                // Only ACTION_DOWN is handled, so one physical press acts once rather than on both
                // down and up.
                if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_MEDIA_PLAY -> player?.play()
                        KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                            saveCurrentVideoProgress()
                            player?.pause()
                        }
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                            if (player?.isPlaying == true) {
                                saveCurrentVideoProgress()
                                player?.pause()
                            } else {
                                player?.play()
                            }
                        }
                        KeyEvent.KEYCODE_MEDIA_NEXT -> playNextVideo()
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> playPreviousVideo()
                        KeyEvent.KEYCODE_MEDIA_REWIND -> seekBackward15s()
                        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> seekForward30s()
                    }
                    // The notification is refreshed after any handled key, since the play state or
                    // item may have changed.
                    updateNotification()
                }
                return super.onMediaButtonEvent(mediaButtonIntent)
            }
            // ===== 以下是 PPT 模式的逻辑 =====
            val isFocusGranted = hasAudioFocus()
            val event = mediaButtonIntent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            android.util.Log.d("[AUDIO_PLAYBACK]","hasAudioFocus:$isFocusGranted")

            // Without audio focus the button session is released. updatePlaybackState makes a new
            // one once the lecture plays again.
            if(isFocusGranted){
                if (mediaSession == null) {
                    createMediaSession()
                }
                if (event != null) {
                    // 增加防抖逻辑
                    val currentTime = System.currentTimeMillis()
                    // Uses strict greater-than, so a press exactly 300 ms after the last accepted
                    // one is still ignored.
                    if (currentTime - lastClickTime > debounceMillis) {
                        lastClickTime = currentTime
                        when (event.keyCode) {

                            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                                android.util.Log.d("[AUDIO_PLAYBACK]","Play/Pause toggle button pressed")
                                if (getPptViewModel().isAudioPlaying()) {
                                    getPptViewModel().stopCurrentVoice()
                                } else {
                                    getPptViewModel().play()
                                }
                            }
                            // The PLAY and PAUSE keys act as toggles here, the same as PLAY_PAUSE,
                            // because each branch checks isAudioPlaying and flips it.
                            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                                android.util.Log.d("[AUDIO_PLAYBACK]","Play button pressed")
                                if (!getPptViewModel().isAudioPlaying()) getPptViewModel().play()
                                else getPptViewModel().stopCurrentVoice()
                            }
                            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                                android.util.Log.d("[AUDIO_PLAYBACK]","Pause button pressed")
                                if (getPptViewModel().isAudioPlaying()) getPptViewModel().stopCurrentVoice()
                                else getPptViewModel().play()
                            }
                            else -> {
                                android.util.Log.d("[AUDIO_PLAYBACK]","Other media button pressed: ${event.keyCode}")
                                if (getPptViewModel().isAudioPlaying()) getPptViewModel().stopCurrentVoice()
                                else getPptViewModel().play()
                            }
                        }
                    }  else {
                        android.util.Log.d("[AUDIO_PLAYBACK]","Debounced: Ignored button press")
                    }
                }
            }else{
                releaseMediaSession()
            }

            return super.onMediaButtonEvent(mediaButtonIntent)
        }

        /**
         * Transport play, like the pause below, requires audio focus; without focus it releases
         * the session instead of playing.
         */
        override fun onPlay() {
            val isFocusGranted = hasAudioFocus()
            android.util.Log.d("[AUDIO_PLAYBACK]","onPlay triggered")
            if(isFocusGranted){
                if (mediaSession == null) {
                    createMediaSession()
                }
                // Starts playback only if not already playing, so repeated play requests do not
                // restart the voice.
                if (!getPptViewModel().isAudioPlaying()) getPptViewModel().play()
            }else{
                releaseMediaSession()
            }
        }

        override fun onPause() {
            val isFocusGranted = hasAudioFocus()
            android.util.Log.d("[AUDIO_PLAYBACK]","onPause triggered")
            if(isFocusGranted){
                if (mediaSession == null) {
                    createMediaSession()
                }
                if (getPptViewModel().isAudioPlaying()) getPptViewModel().stopCurrentVoice()
            }else{
                releaseMediaSession()
            }
        }

        /**
         * Reads focus from the speech player's controller once speech is ready, and from the audio
         * controller otherwise. A missing speech player or controller counts as no focus.
         */
        private fun hasAudioFocus(): Boolean {
            return if (getPptViewModel().isSpeechReady()) {
                getPptViewModel().voicePlayer?.controller?.isFocusGranted() ?: false
            } else {
                getPptViewModel().audioController.controller.isFocusGranted()
            }
        }
    }

    /**
     * Registers the button callback and activates the session. Callers in this class check for
     * null first, so an existing session is not replaced.
     */
    fun createMediaSession() {
        android.util.Log.d("[AUDIO_PLAYBACK]","createMediaSession")
        mediaSession = MediaSessionCompat(this, "PptPlayerService").apply {
            setCallback(MediaButtonCallback())
            isActive = true
            // 启用所有flags表示接收按钮
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        }
    }

    /**
     * Deactivates before releasing, and nulls the field so the focus checks and
     * updatePlaybackState know to build a new session later.
     */
    fun releaseMediaSession() {
        android.util.Log.d("[AUDIO_PLAYBACK]","releaseMediaSession")
        mediaSession?.isActive = false
        mediaSession?.release()
        mediaSession = null
    }

    /**
     * In player mode the metadata takes its title and duration from the player; in lecture mode
     * the title and author come from the view model and the duration is 0. Both sessions receive
     * identical metadata.
     */
    private fun updateMediaMetadata() {
        // 封面可用时使用封面，否则使用 logo
        val bitmap = coverBitmap?.takeUnless { it.isRecycled } ?: logoBitmap.takeUnless { it.isRecycled }
        // 视频模式下使用 ExoPlayer 的时长，否则为 0
        val duration = if (isVideoMode) player?.duration ?: 0L else 0L
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, if (isVideoMode) videoTitle else getPptViewModel().pptData.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, if (isVideoMode) "Acme" else getPptViewModel().pptData.author)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)  // 设置时长
            .apply { if (bitmap != null) putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap) }
            .build()
        // 同时更新两个 mediaSession
        mediaSession?.setMetadata(metadata)
        notifyMediaSession?.setMetadata(metadata)
        android.util.Log.d("[AUDIO_PLAYBACK]","updateMediaMetadata: title='${if (isVideoMode) videoTitle else getPptViewModel().pptData.title}', duration=$duration, bitmap=${if (bitmap != null) "exists" else "null"}")
    }

    /**
     * Advertises play, pause, toggle, next and previous, and reports the position as unknown. The
     * speed comes from the current chapter setting and defaults to 1.
     */
    private fun updatePlaybackState(isPlaying: Boolean) {
        val playbackState = PlaybackStateCompat.Builder()
            .setActions(
                PlaybackStateCompat.ACTION_PLAY or 
                PlaybackStateCompat.ACTION_PAUSE or 
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
            .setState(
                if (isPlaying) PlaybackStateCompat.STATE_PLAYING 
                else PlaybackStateCompat.STATE_PAUSED,
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                PptGlobalState.instance.currentChapterSetting?.getVoiceSpeedFloat()?:1f
            )
            .build()
        // A new button session is created only while playing; when paused without one, only the
        // notification session receives the state.
        if (isPlaying && mediaSession == null) createMediaSession()
        mediaSession?.setPlaybackState(playbackState)
        notifyMediaSession?.setPlaybackState(playbackState)
    }

    /**
     * Polls every 500 ms and stops the lecture voice only on a change from connected to
     * disconnected. If no Bluetooth output exists at start, the first poll finds no change and
     * nothing stops.
     */
    fun startBluetoothCheck() {
        bluetoothConnected = hasBluetoothOutput()
        bluetoothJob = ioScope.launch {
            while (isActive) {
                if (bluetoothConnected && !hasBluetoothOutput()) {
                    android.util.Log.d("[AUDIO_PLAYBACK]","蓝牙已断开，暂停播放")
                    getPptViewModel().stopCurrentVoice()
                }
                // Re-read after the check so the next iteration compares against this poll's
                // state.
                bluetoothConnected = hasBluetoothOutput()
                delay(500)
            }
        }
    }

    private fun hasBluetoothOutput(): Boolean {
        // Counts only A2DP and SCO outputs as Bluetooth; other output types do not set the flag.
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        }
    }

    // ===== 后台视频播放辅助方法 =====
    private fun loadVideoCoverForNotification(coverUrl: String) {
        if (coverUrl.isEmpty()) {
            android.util.Log.d("[AUDIO_PLAYBACK]","loadVideoCover: empty url, skipping")
            return
        }

        // 避免重复加载同一个封面
        if (coverUrl == loadingCoverUrl && coverBitmap != null && !coverBitmap!!.isRecycled) {
            android.util.Log.d("[AUDIO_PLAYBACK]","loadVideoCover: already loaded, skipping")
            return
        }

        loadingCoverUrl = coverUrl
        coverBitmap = null

        // 清理旧的封面
        updateMediaMetadata()

        // 重新构建通知以显示新封面
        updateNotification()

        // The session cookie travels as a request header so the cover endpoint receives the same
        // session as other network calls.
        val glideUrl = GlideUrl(
            coverUrl,
            LazyHeaders.Builder()
                .addHeader("Cookie", CookieStore.getCookie().toString())
                .build()
        )

        Glide.with(ViewModelLocator.appContext)
            .asBitmap()
            .load(glideUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    android.util.Log.d("[AUDIO_PLAYBACK]","loadVideoCover: loaded new cover bitmap")
                    // Applies the bitmap only if this URL is still the current request; a slower
                    // earlier load cannot overwrite a newer cover.
                    if (loadingCoverUrl == coverUrl) {
                        coverBitmap = resource
                        updateNotification()
                        updateMediaMetadata()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    android.util.Log.d("[AUDIO_PLAYBACK]","loadVideoCover: onLoadCleared for url=$coverUrl")
                }
            })
    }

    /**
     * 切换到下一首
     */
    private fun playNextInPlaylist() {
        saveCurrentVideoProgress()
        android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: START sourceType=$sourceType, playlistSize=${videoPlaylist.size}, currentIndex=$videoPlaylistIndex")

        if (videoPlaylist.isEmpty()) {
            android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: playlist is empty, returning")
            return
        }

        val nextIndex = (videoPlaylistIndex + 1) % videoPlaylist.size
        val nextFile = videoPlaylist[nextIndex]
        android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: nextIndex=$nextIndex, nextFileId=${nextFile.id}, nextFileName=${nextFile.fileName}")

        // Static state changes only after the info lookup succeeds; a null result leaves the old
        // item current while the player keeps its state.
        serviceScope.launch {
            android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: fetching video info for nextFile.id=${nextFile.id}")
            val videoInfo = TopicHelper.getVideoInfoById(nextFile.id)
            if (videoInfo != null) {
                android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: got videoInfo.title='${videoInfo.title}'")

                setVideoPlaylistIndex(nextIndex)
                setVideoCurrentFileId(nextFile.id)
                setVideoTitle(videoInfo.title)
                setVideoCoverUrl("https://app.example/api/file/${nextFile.id}/video/cover")

                val videoUrl = videoInfo.videoFullUrl
                android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: media url=$videoUrl")

                // 使用 metadata 设置标题
                val mediaItem = MediaItem.Builder()
                    .setUri(videoUrl)
                    .setMediaMetadata(
                        androidx.media3.common.MediaMetadata.Builder()
                            .setTitle(videoInfo.title)
                            .build()
                    )
                    .build()

                android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: setting exoPlayer mediaItem")

                // 先清空旧的封面
                coverBitmap = null
                loadingCoverUrl = null
                updateNotification()
                updateMediaMetadata()

                player?.apply {
                    setMediaItem(mediaItem)
                    seekTo(0L)
                    playWhenReady = true
                    prepare()
                }

                android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: exoPlayer prepared, videoTitle='${videoTitle}'")

                // 加载封面
                android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: loading video cover")
                loadVideoCoverForNotification(videoCoverUrl ?: "")

                android.util.Log.d("[AUDIO_PLAYBACK]","playNextInPlaylist: DONE")
            } else {
                android.util.Log.e("[AUDIO_PLAYBACK]","playNextInPlaylist: Failed to get VideoInfo for ${nextFile.id}")
            }
        }
    }

    /**
     * 保存当前视频播放进度
     */
    private fun saveCurrentVideoProgress() {
        if (!isVideoMode) return
        val currentPosition = player?.currentPosition ?: 0L
        val progressSeconds = currentPosition / 1000
        if (videoCurrentFileId.isNotEmpty() && progressSeconds > 0) {
            android.util.Log.d("[AUDIO_PLAYBACK]","saveCurrentVideoProgress: Saving progress for $videoCurrentFileId: $progressSeconds")
            // The write runs on Dispatchers.IO through ioScope, which onDestroy does not cancel,
            // so a save started there can finish.
            ioScope.launch(Dispatchers.IO) { com.dalrarix.main.viewmodel.saveVideoProgressGlobalCoroutine(videoCurrentFileId, progressSeconds.toInt()) }
        }
    }

    /**
     * 统一推送 UI 状态数据
     */
    private fun pushUiState() {
        if (!isVideoMode) {
            val isPlaying = getPptViewModel().isAudioPlaying()
            val progress = getPptViewModel().getProgressPercent().takeIf { it != -1 } ?: 0
            val title = QuoteUtils.getQuestionText(getPptViewModel().pptData.title)
            val author = getPptViewModel().pptData.author.ifEmpty { "作者未知" }
            val albumArtUrl = getPptViewModel().pptData.thumbUrl
            val pptSourceType = getPptViewModel().pptData.sourceType
            val fileId = getPptViewModel().pptData.docId

            getAppViewModel().updateGlobalPlayerState(
                GlobalPlayerState(title, author, albumArtUrl, pptSourceType, fileId, isPlaying, progress, isLoading = false, data = getPptViewModel().pptData)
            )
        } else {
            val isPlaying = player?.isPlaying ?: false
            val pos = player?.currentPosition ?: 0L
            // With no player, the fallback duration 100 and position 0 give 0 percent instead of
            // dividing by zero.
            val dur = player?.duration ?: 100L
            // For example, position 30000 and duration 120000 give 25. A non-positive duration,
            // such as an unknown one, gives 0.
            val progress = if (dur > 0) (100 * pos / dur).toInt() else 0

            // 视频状态构造
            val fileContent = FileContent()
            fileContent.id = videoCurrentFileId
            fileContent.topicId = videoTopicId ?: ""
            fileContent.fileName = videoTitle ?: ""
            fileContent.duration = dur
            fileContent.lastPlayPosition = pos

            val buffering = player?.playbackState == Player.STATE_BUFFERING

            getAppViewModel().updateGlobalPlayerState(
                GlobalPlayerState(
                    videoTitle ?: "",
                    "",
                    videoCoverUrl ?: "",
                    sourceType,
                    videoCurrentFileId,
                    isPlaying,
                    progress,
                    isLoading = buffering,
                    data = fileContent
                )
            )
        }
    }
}
