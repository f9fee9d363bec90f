/*
 * Applies one interview stream message to the voice page: it marks the user as speaking, appends
 * the text to both of the view model's transcripts, and shows it in the previews and the full
 * content view.
 */
package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq

/** A message of the interview stream: the latest words in the preview, the whole interview kept. */
class VoiceResponseTask(
    private val response: AnswerQaVoiceStreamReq.ChatResponse,
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val text = response.text
        if (text.isNullOrEmpty() || activity.isDestroyed) return
        activity.onUserSpeaking()
        val viewModel = activity.mViewModel
        // interviewText joins messages directly while voiceText puts each on a new line; e.g. "hi"
        // then "yo" gives "hiyo" and "hi\nyo".
        viewModel.interviewText += text
        viewModel.voiceText = if (viewModel.voiceText.isEmpty()) text else viewModel.voiceText + "\n" + text
        activity.mBinding.tvPreview.text = text
        activity.mBinding.tvPreview1.text = text
        activity.mBinding.tvContent.text = viewModel.voiceText
    }
}
