/*
 * Player listener that forwards readiness changes to the view model. When a sentence finishes, it
 * marks speech ready and the model playing, then hands the finished sentence to
 * onPlayerVoicePlayEnd.
 */
package com.dalrarix.common.viewmodel

import androidx.media3.common.Player
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.network.params.PptSentence

private class VoicePlayCallback(
    private val model: PptViewModel,
) : SimpleAudioPlayer.PlayerListener() {
    override fun onStateChanged(state: Int) {
        // Only STATE_READY is reported as true; every other state reports false.
        model.onPlayerStateChanged(state == Player.STATE_READY)
    }

    override fun onSentenceFinished(sentence: PptSentence) {
        model.setSpeechReady(true)
        // Both flags are set before the end handler runs, so that handler sees them already
        // updated.
        model.setPlaying()
        model.onPlayerVoicePlayEnd(sentence)
    }
}
