/*
 * Passes audio controller callbacks to the view model: player readiness, sentence start and
 * finish, and page changes. When a sentence starts, it also sends a Play request with the page and
 * sentence ids over the current chapter's socket.
 */
package com.dalrarix.common.viewmodel

import androidx.media3.common.Player
import com.dalrarix.common.utils.PptAudioController
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.network.base.RequestMode
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptSentence

class SentenceListener(private val viewModel: PptViewModel) : PptAudioController.PageChangeListener() {
    override fun onStateChanged(state: Int) {
        // Any state other than STATE_READY is reported to the view model as false.
        viewModel.onPlayerStateChanged(state == Player.STATE_READY)
    }

    override fun onSentenceStarted(sentence: PptSentence) {
        viewModel.playSentence(sentence)

        // The view model is told about playback first. The socket request is then skipped if there
        // is no chapter or no socket.
        val chapter = viewModel.chapterFlow.latestValue ?: return
        val ws = chapter.pptWSC ?: return
        ws.sendRequest(
            action = RequestMode.Play,
            pageId = sentence.pageId,
            pageIndex = sentence.pageIndex,
            sentenceId = sentence.id,
        )
    }

    override fun onSentenceFinished(sentence: PptSentence) {
        viewModel.onPlayerVoicePlayEnd(sentence)
    }

    override fun onPageChange(page: PptPage, toStart: Boolean) {
        viewModel.updatePageSelection(page, toStart = toStart)
        // After the page selection moves, the latest sentence, if any, is marked again with state
        // true.
        val sentence = viewModel.sentenceFlow.latestValue
        if (sentence != null) {
            viewModel.updateSentenceState(sentence, true)
        }
    }
}
