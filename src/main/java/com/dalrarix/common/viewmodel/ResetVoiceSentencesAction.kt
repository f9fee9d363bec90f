/*
 * Marks each sentence on a page as unsent if it was sent but holds no voice data, then asks the
 * view model to refresh that page's state.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptPage

class ResetVoiceSentencesAction(
    private val page: PptPage,
    private val viewModel: PptViewModel,
    private val chapter:PptChapter
):()->Unit {
    override fun invoke() {
        for (sentence in page.voiceSentences) {
            // Sentences that already hold voice data stay marked as sent.
            if (sentence.hasSent && sentence.voice == null) {
                sentence.hasSent = false
            }
        }
        viewModel.updatePageState(chapter, page)
    }

}
