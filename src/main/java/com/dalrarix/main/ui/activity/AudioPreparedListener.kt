package com.dalrarix.main.ui.activity

import android.media.MediaPlayer

/**
 * The recording is ready to play: the seek bar gets its length, and the length decides whether
 * an interview is long enough for its analysis tab.
 */
class AudioPreparedListener(
    private val activity: VoiceAnswerActivity,
    private val player: MediaPlayer,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        if (activity.isDestroyed || activity.mediaPlayer !== player) return
        activity.dismissLoading()
        val duration = player.duration.coerceAtLeast(0)
        activity.mBinding.seekbar.max = duration
        activity.mBinding.seekbar.progress = 0
        activity.mBinding.tvCurrentTime.text = VoicePlaybackTime.format(0)
        activity.interviewDuration = duration / 1000
        activity.updateInterviewTab()
    }
}

/** Playback positions as mm:ss (hh:mm:ss from an hour). */
internal object VoicePlaybackTime {
    fun format(ms: Int): String {
        val total = ms / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
}
