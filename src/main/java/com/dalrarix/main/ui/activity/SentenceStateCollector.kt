/*
 * Reacts to each sentence. A welcome sentence turns voice off when the view model holds no
 * sentence or holds another welcome one, and any sentence triggers onSentenceFinished once play
 * has completed with no speech pending.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.network.params.PptSentence
import kotlinx.coroutines.flow.FlowCollector

internal class SentenceStateCollector(private val activity: com.dalrarix.main.ui.activity.MetaPptActivity) :
    FlowCollector<PptSentence> {

    private suspend fun handleSentence(sentence: PptSentence) {
        if (sentence.isWelcome) {
            val old = activity.mViewModel.sentenceFlow.valueOrNull()
            if (old == null || old.isWelcome) {
                activity.setVoiceAvailable(false)
            }
        }
        if (activity.mViewModel.isPlayCompleted && !activity.pendingSpeech) {
            activity.onSentenceFinished()
        }
    }

    override suspend fun emit(value: PptSentence) {
        handleSentence(value)
    }
}
