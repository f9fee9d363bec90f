/*
 * Audio-player listener that, when a sentence finishes, always puts the view model into its
 * pending state and restarts playback only when resumeAfterEnd was set at construction.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.network.params.PptSentence

private class ConditionalSentenceEndCallback(
    private val model: PptViewModel,
    private val resumeAfterEnd: Boolean,
) : SimpleAudioPlayer.PlayerListener() {
    override fun onSentenceFinished(sentence: PptSentence) {
        model.setPending()
        if (resumeAfterEnd) {
            model.play()
        }
    }
}
