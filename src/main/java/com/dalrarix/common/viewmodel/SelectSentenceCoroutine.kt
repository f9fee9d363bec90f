/*
 * Selects a sentence. It clears the sentence's isLastPlay flag and emits it on selectExplainFlow.
 * When a chapter is loaded, it also records the sentence as current and uploads the reading
 * position for logged-in users.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.ext.getDataOrNull
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptSentence
import api.ApiClient

internal class SelectSentenceCoroutine(
    private val sentence: PptSentence,
    private val model: PptViewModel,
) {
    suspend operator fun invoke() {
        sentence.isLastPlay = false

        model.selectExplainFlow.emit(sentence)

        val chapterId = model.chapterFlow.getDataOrNull()
        // Welcome sentences and reselecting the current sentence skip both the record and the
        // upload, so repeated selections don't resend the same position.
        if (chapterId != null && !sentence.isWelcome && sentence != model.currentSentence) {
            // currentSentence is set before the login check, so it moves even for logged-out
            // users, whose position is simply not uploaded.
            model.currentSentence = sentence
            val body = PptPageRecord()
            body.pageIndex = sentence.pageIndex
            body.sentenceIndex = sentence.index

            // 上传幻灯片当前阅读位置
            if (LoginServiceProvider.isLogin()) {
                ApiClient.api.updatePptReadPosition(chapterId.pptId, body)
            }
        }
    }
}
