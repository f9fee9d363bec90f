/*
 * Plays one PptSentence at a time with an ExoPlayer, which reads the sentence's hex-encoded audio
 * from an in-memory byte source. playSentence records the sentence and tells the listener it
 * started. It then skips, waits for a missing voice, or prepares the media and starts it, and
 * play() first checks the lock and audio focus. Player state changes go to the listener, and
 * STATE_ENDED calls onEnded, which subclasses extend to move on. setLocked holds playback until
 * unlock, then resumes or replays the current sentence.
 */
package com.dalrarix.common.utils

import android.annotation.SuppressLint
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.params.PptVoice
import logging.AppLogger

/**
 * Reads voice.audio two characters at a time as base-16 bytes, so "0aff" becomes the bytes 10 and
 * -1; a pair that is not hex throws NumberFormatException.
 */
private fun createDataSource(voice: PptVoice): DataSource {
    // 转换每两位十六进制为byte
    val byteArray = voice.audio.chunked(2).map {
        it.toInt(16).toByte()
    }.toByteArray()
    return ByteArrayDataSource(byteArray)
}

open class SimpleAudioPlayer(private val listener: PlayerListener) {
    open val player = ExoPlayer.Builder(ViewModelLocator.sContext).build().apply {
        addListener(object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                listener.onStateChanged(Player.STATE_READY)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                listener.onStateChanged(playbackState)
                // Reaching STATE_ENDED is what triggers onEnded, and from there
                // SequenceAudioPlayer advances to the next sentence.
                if (playbackState == Player.STATE_ENDED) {
                    onEnded()
                }
            }
        })
    }
    val controller = AudioFocusManager(ViewModelLocator.sContext, player)

    var currentSentence: PptSentence? = null
    var skipAudio = false// 不播放声音，主要用于播放ppt不没有声音时
    private var locked = false //播放lock，暂时停止播放，等待后续内容

    fun stop() {
        player.stop()
        controller.abandonFocus()
    }

    open fun rewind(millis: Long) {
        pause()
        val cs = currentSentence ?: return
        // This reloads the sentence and seeks back; for example, position 3000 with millis 5000
        // clamps to 0, which playSentence treats as no seek and so starts from the beginning.
        playSentence(cs, (player.currentPosition-millis).coerceAtLeast(0))
    }

    open fun seekTo(millis: Long) {
        player.seekTo(millis)
    }

    fun getPlaybackState(): Int {
        return player.playbackState
    }

    fun isPaused(): Boolean {
        // A READY player that is not playing counts as paused; a player that is buffering, idle or
        // ended does not.
        return !player.isPlaying && player.playbackState == Player.STATE_READY
    }

    fun isPlaying(): Boolean {
        return player.isPlaying
    }

    fun isIdle(): Boolean {
        return player.playbackState == Player.STATE_IDLE
    }

    fun setLocked(locked: Boolean, start2: Boolean = true) {
        if (this.locked == locked) {
            return
        }
        this.locked = locked
        // Unlocking resumes a paused player, or when start2 is false only re-announces the
        // sentence; in any other state the current sentence is restarted from the beginning.
        if (!locked) {
            // 如果是暂停状态，继续播放
            if (isPaused()) {
                if (start2) play()
                currentSentence?.let { listener.onSentenceStarted(it) }
            } else {
                currentSentence?.let { playSentence(it) }
            }
        }
    }

    open fun onEnded() {
        currentSentence?.let { listener.onSentenceFinished(it) }
    }

    open fun onSkip() {

    }

    fun pause() {
        player.pause()
    }

    fun play() {
        if (locked) return
        // 尝试获取焦点
        if (!controller.requestFocus()) return

        AppLogger.log("SimpleAudioPlayer play isStopping:${isIdle()} curS:$currentSentence")
        // An idle player has no prepared media, so the current sentence is loaded again instead of
        // resumed.
        if (isIdle()) {
            currentSentence?.let { playSentence(it) }
        } else {
            player.play()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun playSentence(sentence: PptSentence, seekTo: Long = 0, skip: Boolean = false) {
        currentSentence = sentence
        // While locked, the start is not announced here; setLocked announces it when it unlocks.
        if (!locked) {
            listener.onSentenceStarted(sentence)
        }
        skipAudio = skip
        // Skipping returns before onSkip, so a subclass that advances in onSkip does not move on.
        if (skipAudio) return
        // A null voice is still on its way: the earlier audio stops and the sentence waits for it.
        val voice = sentence.voice ?: run {
            player.stop()
            return
        }
        // Empty audio or a non-empty error message goes to onSkip instead of the player.
        if (voice.audio.isEmpty() || voice.errorMsg.isNotEmpty()) {
            onSkip()
        } else {
            val dsFactory = DataSource.Factory { createDataSource(voice) }
            val uri = Uri.EMPTY
            val mediaSource = ProgressiveMediaSource.Factory(dsFactory).createMediaSource(
                MediaItem.fromUri(uri)
            )
            player.setMediaSource(mediaSource)
            player.prepare()
            // The seek comes after prepare so that it targets the newly set media source.
            if (seekTo > 0) {
                player.seekTo(seekTo)
            }
            play()
        }
    }

    open class PlayerListener {
        open fun onStateChanged(state: Int) {}
        open fun onSentenceStarted(sentence: PptSentence) {}
        open fun onSentenceFinished(sentence: PptSentence) {}
    }

    fun release() {
        player.release()
        controller.abandonFocus()
    }

    fun setPlaybackSpeed(speed: Float) {
        player.setPlaybackSpeed(speed)
    }

    fun setVolume(volume: Float) {
        player.volume = volume
    }
}
