/*
 * When playFirstVoice is set, picks a sentence from the page, stops the current voice and starts
 * the chosen sentence on both the model and its voice player. Otherwise it does nothing.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.params.PptPage

private class SelectPageVoiceCoroutine(
    private val playFirstVoice: Boolean,
    private val page: PptPage,
    private val sentenceIndex: Int,
    private val model: PptViewModel,
    private val replaceOnly: Boolean,
) {
    operator fun invoke() {
        if (playFirstVoice) {
            // Example: with three sentences and sentenceIndex 5, getOrNull gives null, so the
            // third sentence is used. An empty page yields null.
            val firstSentence = page.voiceSentences.getOrNull(sentenceIndex)
                ?: page.voiceSentences.lastOrNull()
            // The player is stopped even when no sentence is found, which leaves playback silent.
            model.voicePlayer?.stop()
            if (firstSentence != null) {
                model.playSentence(firstSentence)
                model.voicePlayer?.playSentence(firstSentence, skip = replaceOnly)
            }
        }
    }
}
