/*
 * Implements () -> Unit so it can be passed wherever a no-argument callback is expected, and
 * invoke simply delegates to resetVoiceStates.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.framework.ext.getDataOrNull
import com.dalrarix.network.params.PptChapter

/**
 * 重置chapter中已发送但无voice的句子状态；若该chapter为当前chapter，则重新选择当前页。
 */
class VoiceStateResetAction(
    private val chapter: PptChapter,
    private val model: PptViewModel,
) : () -> Unit {
    private fun resetVoiceStates() {
        chapter.pageList.forEach { page ->
            page.voiceSentences.forEach { sentence ->
                if (sentence.hasSent && sentence.voice == null) {
                    sentence.hasSent = false
                }
            }
        }
        val current = model.chapterFlow.getDataOrNull()
        // The match is by id against the chapter held in chapterFlow. With no chapter loaded,
        // current is null and nothing is reselected.
        if (current?.id == chapter.id) {
            // If there is no current page, the selection is left alone.
            model.currentPage?.let { model.updatePageSelection(it) }
        }
    }

    override fun invoke() {
        resetVoiceStates()
    }
}
