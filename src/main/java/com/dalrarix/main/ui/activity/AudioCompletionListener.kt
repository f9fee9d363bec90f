package com.dalrarix.main.ui.activity

import android.media.MediaPlayer
import com.dalrarix.main.R

/** Playback reached the end: progress stops and the bar goes back to the start. */
class AudioCompletionListener(private val activity: VoiceAnswerActivity) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        activity.progressUpdateJob?.cancel()
        if (activity.isDestroyed) return
        activity.mBinding.ivPlay.setImageResource(R.drawable.icon_transcription_record)
        activity.mBinding.seekbar.progress = 0
        activity.mBinding.tvCurrentTime.text = VoicePlaybackTime.format(0)
    }
}
