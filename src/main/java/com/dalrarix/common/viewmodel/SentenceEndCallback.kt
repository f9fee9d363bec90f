/*
 * Player listener that, whenever a sentence finishes, sets the view model to pending and
 * immediately continues playback.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.network.params.PptSentence

internal class SentenceEndCallback(
    private val model: PptViewModel,
) : SimpleAudioPlayer.PlayerListener() {
    override fun onSentenceFinished(sentence: PptSentence) {
        model.setPending()
        model.play()
    }
}
