/*
 * Extends SimpleAudioPlayer so playback runs down the sentence list: when a sentence ends or is
 * skipped, the entry after the current sentence's index plays, stopping after the last entry.
 */
package com.dalrarix.common.utils

import com.dalrarix.network.params.PptSentence

class SequenceAudioPlayer(val sentences: List<PptSentence>, listener: SimpleAudioPlayer.PlayerListener) : SimpleAudioPlayer(listener) {
    private fun playNext() {
        val index = currentSentence?.index ?: return
        val nextSentence = sentences.getOrNull(index + 1) ?: return
        playSentence(nextSentence)
    }

    override fun onEnded() {
        super.onEnded()
        playNext()
    }

    override fun onSkip() {
        super.onSkip()
        playNext()
    }
}
