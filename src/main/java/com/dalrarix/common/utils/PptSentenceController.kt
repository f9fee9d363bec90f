/*
 * Plays pptViewModel.sentenceQueue in order, using each sentence's index as its position in that
 * queue; after the last entry playback stops. onEnded starts the next sentence before the base
 * handling runs, while onSkip runs the base handling first.
 */
package com.dalrarix.common.utils

import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.network.params.PptSentence

/**
 * 基于句子列表的播放控制器。
 */
class PptSentenceController(
    val pptViewModel: PptViewModel,
    val sentenceListener: PlayerListener
) : SimpleAudioPlayer(sentenceListener) {

    private fun playNextSentenceIfAvailable() {
        val sentence = currentSentence ?: return
        if (sentence.index + 1 < pptViewModel.sentenceQueue.size) {
            val nextSentence = pptViewModel.sentenceQueue[sentence.index + 1]
            playSentence(nextSentence)
        }
    }

    override fun onEnded() {
        playNextSentenceIfAvailable()
        super.onEnded()
    }

    override fun onSkip() {
        super.onSkip()
        playNextSentenceIfAvailable()
    }
}
