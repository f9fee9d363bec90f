package com.dalrarix.main.ui.activity

import android.widget.SeekBar
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/** Dragging the playback bar: the time follows the thumb and the player seeks when it is let go. */
class PlaybackSeekListener(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) binding.tvCurrentTime.text = VoicePlaybackTime.format(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        activity.progressUpdateJob?.cancel()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val player = activity.mediaPlayer ?: return
        player.seekTo(seekBar?.progress ?: 0)
        if (player.isPlaying) activity.startProgressUpdates()
    }
}
