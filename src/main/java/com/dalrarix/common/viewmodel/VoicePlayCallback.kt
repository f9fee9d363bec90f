package com.dalrarix.common.viewmodel

import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.network.params.PptSentence

private class VoicePlayCallback(
    private val model: PptViewModel,
) : SimpleAudioPlayer.PlayerListener() {
    override fun onStateChanged(state: Int) {
        // Only player state 3 is reported as true; every other state reports false.
        model.onPlayerStateChanged(state == 3)
    }

    override fun onSentenceFinished(sentence: PptSentence) {
        model.setSpeechReady(true)
        model.setPlaying()
        model.onPlayerVoicePlayEnd(sentence)
    }
}
