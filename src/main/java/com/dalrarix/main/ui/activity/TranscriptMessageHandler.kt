/*
 * Moves each recognition result onto the UI thread, appends non-empty text to the view model's
 * voiceText on a line of its own, and shows the latest result in both previews.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.AnswerQaVoiceStreamReq

/** Recognised text of a normal recording: the latest sentence in the preview, the whole text kept. */
class TranscriptMessageHandler(private val activity: VoiceAnswerActivity) : (AnswerQaVoiceStreamReq.VoiceResponse) -> Unit {
    override fun invoke(response: AnswerQaVoiceStreamReq.VoiceResponse) {
        val text = response.text ?: return
        activity.runOnUiThread {
            if (activity.isDestroyed) return@runOnUiThread
            if (text.isNotEmpty()) {
                activity.onUserSpeaking()
                val viewModel = activity.mViewModel
                // e.g. "a" then "b" gives "a\nb".
                viewModel.voiceText = if (viewModel.voiceText.isEmpty()) text else viewModel.voiceText + "\n" + text
            }
            // An empty result still clears both previews.
            activity.mBinding.tvPreview.text = text
            activity.mBinding.tvPreview1.text = text
        }
    }
}
