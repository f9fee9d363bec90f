/*
 * Handles seeking on the playback seek bar. Dragging updates the time label, touching stops the
 * activity's progress-update job, and releasing seeks the player and restarts those updates.
 */
package com.dalrarix.main.ui.activity

import android.widget.SeekBar
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

internal class SeekBarListener(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags update the label here; progress set from code is ignored.
        if (fromUser) {
            binding.tvCurrentTime.text = ExpiryChecker.DurationFormatter.formatDuration(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The job is cancelled for the drag and restarted in onStopTrackingTouch.
        activity.progressUpdateJob?.cancel()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // A null player skips the seek, but progress updates still restart.
        activity.mediaPlayer?.seekTo(seekBar.progress)
        activity.startProgressUpdates()
    }
}
