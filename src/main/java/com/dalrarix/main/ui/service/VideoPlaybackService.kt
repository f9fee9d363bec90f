/*
 * Runs one ExoPlayer inside a media3 session service and exposes it through companion state, so
 * pages can reach the player, the current file id and the playlist without binding.
 * `prepareAndPlayByFileId` records the file, index and cover and continues in a coroutine. From
 * there the player listener drives everything. Playing starts a 10-second loop that saves the
 * position and refreshes the home player bar. Pausing or reaching the end saves once, and the end
 * also moves to the next playlist entry. A player error schedules up to three delayed recoveries.
 * `onCreate` publishes the static references and `onDestroy` clears them; `stopAndWait` polls
 * `isRunning` to see that happen.
 */
package com.dalrarix.main.ui.service

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.bumptech.glide.Glide
import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.main.viewmodel.saveVideoProgressGlobalCoroutine
import com.dalrarix.network.params.FileContent
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Background playback of a topic's audio and video files (a media3 session service): one ExoPlayer
 * shared with the video page, the topic's playlist, the saved position per file (resumed on load,
 * reported while playing), the cover and the home's player bar state.
 */
@OptIn(UnstableApi::class)
class VideoPlaybackService : MediaSessionService() {

    /**
     * Non-null only between `onCreate` and `onDestroy`, so every use checks for null.
     */
    private var player: ExoPlayer? = null
    private var mediaSession: MediaSession? = null
    /**
     * The main dispatcher keeps player calls on the main thread. SupervisorJob stops one failed
     * child from cancelling the others. The whole scope is cancelled in `onDestroy`.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var progressJob: Job? = null
    /**
     * Lets `callLoadCover` skip a URL it already requested. It is set before the image arrives, so
     * a failed load is not retried for the same URL.
     */
    private var loadedCoverUrl = ""
    /**
     * 10 for audio and 11 for video, as chosen in `playFromPlaylistIndex`. It is passed on to the
     * home player bar.
     */
    private var sourceType = 11
    /**
     * Reported to the home bar as `isLoading`. Set true whenever a file is requested.
     */
    private var pendingPlay = false

    /** EOF recoveries tried for the current file. */
    var retryCount = 0

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            callUpdateGlobalState()
            // Saves once on pause; `callStartProgressReporting` keeps saving while playback runs.
            if (isPlaying) callStartProgressReporting() else callSaveProgress()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                // Saves the final position first, before possibly switching files.
                callSaveProgress()
                // Advances only when another entry exists; after the last one the player just
                // stays ended.
                if (currentIndex + 1 < playlist.size) playFromPlaylistIndex(this@VideoPlaybackService, currentIndex + 1)
            }
            callUpdatePlaybackState()
        }

        override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
            Log.e(TAG, "player error", error)
            // Post-increment checks 0, 1 and 2, so at most three recoveries run. Because
            // `retryCount` is already incremented when the delay is computed, they wait 1000, 2000
            // and 3000 ms. The count resets only when a new file is prepared.
            if (retryCount++ < 3) player?.let { scope.launch { recoverFromEof(it, 1000L * retryCount) } }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val selector = DefaultTrackSelector(this)
        val exo = ExoPlayer.Builder(this).setTrackSelector(selector).build()
        exo.addListener(listener)
        // Attaches an external listener set before the service existed; `setPlayerListener`
        // handles the opposite order.
        externalListener?.let(exo::addListener)
        player = exo
        trackSelector = selector
        mediaSession = MediaSession.Builder(this, exo).build()
        // Publishes the instance for the companion accessors, with `isRunning` set last.
        service = this
        isRunning = true
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Swiping the app away ends the service only when nothing is playing, so playing audio
        // keeps going.
        if (player?.isPlaying != true) stopSelf()
    }

    override fun onDestroy() {
        // Saves first, while the player can still report its position. NonCancellable lets the
        // write outlive `scope.cancel` below.
        callSaveProgress()
        progressJob?.cancel()
        scope.cancel()
        mediaSession?.release()
        mediaSession = null
        player?.release()
        player = null
        trackSelector = null
        // Clears the static reference only if it still points to this instance, so a newer service
        // is not lost.
        if (service === this) service = null
        isRunning = false
        fileId = ""
        super.onDestroy()
    }

    fun getPlayer(): ExoPlayer? = player
    fun getPlayerOrNull(): ExoPlayer? = player
    fun getLoadedCoverUrl(): String = loadedCoverUrl
    fun setPendingPlay(pending: Boolean) { pendingPlay = pending }

    /** Starts the file chosen on a page: its cover, then the file at its saved position. */
    fun prepareAndPlayByFileId(
        fileId: String, fileName: String?, coverUrl: String, topicId: String?,
        index: Int, sourceType: Int, parentId: String?,
    ) {
        Log.d(TAG, "play $fileName ($fileId) of topic $topicId/$parentId at $index")
        // Written through Companion because the parameter shadows the property of the same name.
        Companion.fileId = fileId
        currentIndex = index
        this.sourceType = sourceType
        // A new file gets a fresh set of three recoveries.
        retryCount = 0
        pendingCoverUrl = coverUrl
        pendingPlay = true
        // The bar updates at once, with `isLoading` true, before the file is prepared.
        callUpdateGlobalState()
        scope.launch { prepareAndPlayByFileId(fileId, coverUrl) }
    }

    fun callLoadCover(url: String) {
        if (url.isEmpty() || url == loadedCoverUrl) return
        loadedCoverUrl = url
        Glide.with(applicationContext).asBitmap().load(url).into(ArtworkTarget(url, this))
    }

    /** Puts the cover into the playing item's metadata, which the session's notification shows. */
    fun callUpdateArtwork(bitmap: Bitmap) {
        val exo = player ?: return
        val item = exo.currentMediaItem ?: return
        // The cover is compressed to JPEG at quality 85 for the artwork bytes.
        val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
        val metadata = item.mediaMetadata.buildUpon().setArtworkData(bytes, MediaMetadata.PICTURE_TYPE_FRONT_COVER).build()
        // Swaps in the same item, now with artwork, at the current index.
        exo.replaceMediaItem(exo.currentMediaItemIndex, item.buildUpon().setMediaMetadata(metadata).build())
    }

    fun callUpdateMediaMetadata() {
        // Keeps the previous title when the player has none.
        currentTitle = player?.mediaMetadata?.title?.toString() ?: currentTitle
    }

    fun callUpdatePlaybackState() = callUpdateGlobalState()

    /** The home's player bar follows the file, its cover and whether it plays. */
    fun callUpdateGlobalState() {
        val exo = player
        // A duration that is unknown or not positive counts as 0, which makes progress 0 instead
        // of dividing by it.
        val duration = exo?.duration?.takeIf { it > 0 } ?: 0L
        // Percent played, truncated: 30 000 ms into 120 000 ms gives 25.
        val progress = if (duration > 0) ((exo?.currentPosition ?: 0L) * 100 / duration).toInt() else 0
        // A failure while building or posting the state is logged, not thrown.
        runCatching {
            AppViewModelLazy().updateGlobalPlayerState(
                GlobalPlayerState(
                    title = currentTitle.orEmpty(), author = "", coverUrl = pendingCoverUrl.orEmpty(),
                    sourceType = sourceType, docId = fileId, isPlaying = exo?.isPlaying == true,
                    progress = progress, isLoading = pendingPlay, data = playlist.getOrNull(currentIndex),
                )
            )
        }.onFailure { Log.w(TAG, "global state", it) }
    }

    /** The media session service keeps itself in the foreground while the player plays. */
    fun callEnsureForeground() {
        // Passes whether playback is wanted as the flag that asks for the foreground.
        mediaSession?.let { onUpdateNotification(it, player?.playWhenReady == true) }
    }

    fun callSaveProgress() {
        val exo = player ?: return
        val id = exo.currentMediaItem?.mediaId ?: return
        // Whole seconds, truncated: 9 999 ms gives 9, and anything under 1 s is not saved.
        val seconds = (exo.currentPosition / 1000).toInt()
        // IO keeps the write off the main thread, and NonCancellable keeps it alive through
        // `scope.cancel`.
        if (seconds > 0) scope.launch(Dispatchers.IO + NonCancellable) { saveVideoProgressGlobalCoroutine(id, seconds) }
    }

    /** Saves the position every 10 s while playing. */
    fun callStartProgressReporting() {
        // Cancels any earlier loop, so only one runs at a time.
        progressJob?.cancel()
        progressJob = scope.launch {
            // The loop ends by itself once playback stops. The first save comes 10 s after
            // playback starts.
            while (isActive && player?.isPlaying == true) {
                delay(10_000)
                callSaveProgress()
                callUpdateGlobalState()
            }
        }
    }

    companion object {
        private const val TAG = "[AUDIO_PLAYBACK]"

        /**
         * Set in `onCreate` and cleared in `onDestroy`. Every static control below goes through
         * it, so each does nothing while no service exists.
         */
        private var service: VideoPlaybackService? = null
        private var trackSelector: DefaultTrackSelector? = null
        private var externalListener: Player.Listener? = null
        private var controllerFuture: ListenableFuture<MediaController>? = null
        private var coverBitmap: Bitmap? = null
        /**
         * Position in `playlist`, shared by the companion and the instance.
         */
        private var currentIndex = 0

        /**
         * Renamed on the JVM because the default getter would clash with the function
         * `isRunning()` below; `fileId` has the same clash with `getFileId()`.
         */
        @get:JvmName("isRunningFlag")
        var isRunning = false
            private set
        @get:JvmName("fileIdValue")
        var fileId = ""
            private set
        /**
         * Replaced only through `setPlaylistAndIndex`.
         */
        var playlist: List<FileContent> = emptyList()
            private set
        var currentTitle: String? = null
        var pendingCoverUrl: String? = null

        /** Audio files keep playing with the screen off; videos play on their page. */
        @get:JvmName("isAudioEnabledFlag")
        val isAudioEnabled: Boolean get() = isRunning && (playlist.getOrNull(currentIndex)?.audio == true)

        fun isRunning(): Boolean = isRunning
        fun isAudioEnabled(): Boolean = isAudioEnabled
        fun getFileId(): String = fileId
        fun getService(): VideoPlaybackService? = service
        fun getPlayer(): ExoPlayer? = service?.player
        fun getTrackSelector(): DefaultTrackSelector? = trackSelector
        fun isPlayingNow(): Boolean = service?.player?.isPlaying == true

        fun setPlayerListener(listener: Player.Listener) {
            // The old listener is removed first, so at most one external listener stays attached.
            externalListener?.let { service?.player?.removeListener(it) }
            externalListener = listener
            service?.player?.addListener(listener)
        }

        fun setMediaControllerFuture(future: ListenableFuture<MediaController>) {
            controllerFuture = future
        }

        fun setCoverBitmap(bitmap: Bitmap?) {
            coverBitmap = bitmap
        }

        fun setPlaylistAndIndex(list: List<FileContent>, index: Int) {
            // A copy, so later changes to the caller's list do not reach the playlist.
            playlist = list.toList()
            // Clamped into range: index 7 with 3 entries gives 2, and an empty list gives 0.
            currentIndex = index.coerceIn(0, (list.size - 1).coerceAtLeast(0))
        }

        fun playFromPlaylistIndex(context: Context, index: Int) {
            // An index out of range, or no running service, does nothing.
            val file = playlist.getOrNull(index) ?: return
            val s = service ?: return
            // Saves the file being left before switching.
            s.callSaveProgress()
            // The cover URL is built from the file id, and the source type comes from whether the
            // file is audio.
            s.prepareAndPlayByFileId(
                file.id, file.fileName, "https://files.example/api/file/${file.id}/video/cover",
                file.topicId, index, if (file.audio) 10 else 11, file.parentId
            )
        }

        fun togglePlayPause() {
            val exo = service?.player ?: return
            if (exo.isPlaying) exo.pause() else exo.play()
        }

        fun pause() { service?.player?.pause() }
        fun resume() { service?.player?.play() }

        fun stop(context: Context) {
            service?.callSaveProgress()
            service?.player?.stop()
            controllerFuture?.let { MediaController.releaseFuture(it) }
            controllerFuture = null
            // Both stops are requested; the static references stay set until `onDestroy` runs.
            context.stopService(Intent(context, VideoPlaybackService::class.java))
            service?.stopSelf()
        }

        /** Stops the service and waits (up to 1.5 s) until it is gone. */
        suspend fun stopAndWait(context: Context) {
            stop(context)
            var waited = 0
            // Polls every 50 ms at most 30 times, about 1.5 s in all, and returns even if the
            // service is still running.
            while (isRunning && waited++ < 30) delay(50)
        }
    }
}
