/*
 * Puts one recognition result into the preview views. Both preview text views get their colors and
 * the text, the scroll view is moved to the end, and the marquee is turned on. The view state goes
 * back to IDLE, and onUserSpeaking fires only for non-empty text.
 */
package com.dalrarix.main.ui.activity

import android.text.TextUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import res.ColorRes

internal fun VoiceAnswerActivity.showTranscriptPreview(
    transcriptOwner: Any,
    voiceResponse: AnswerQaVoiceStreamReq.VoiceResponse,
    viewBinding: ActivityVoiceAnswerBinding
) {
    // Responses from a transcript session that is no longer current are ignored.
    if (!mViewModel.sessionTracker.isOwner(transcriptOwner)) return
    // A null text skips the whole block, so the preview, the view state and the speaking callback
    // stay unchanged.
    voiceResponse.text?.let { text ->
        mBinding.tvPreview.setTextColor(ResourceUtils2.getColor(ColorRes.colorIdLoC))
        mBinding.tvPreview.text = voiceResponse.text ?: ""
        mBinding.tvPreview1.setTextColor(ResourceUtils2.getColor(ColorRes.colorIdLoT))
        mBinding.tvPreview1.text = voiceResponse.text ?: ""
        // The scroll is posted so that it runs after the current UI work, which lets it see the
        // height of the new text.
        mBinding.slPreview.post { scrollPreviewToBottom() }
        // A TextView marquee only scrolls while the view is selected.
        viewBinding.tvPreview.isSelected = true
        viewBinding.tvPreview.ellipsize = TextUtils.TruncateAt.MARQUEE
        setViewState(VoiceAnswerActivity.ViewState.IDLE)
        // An empty string still clears the previews and resets the state, but it does not count as
        // speech. For example, "" shows a blank preview and does not call onUserSpeaking.
        if ((voiceResponse.text?.length ?: 0) > 0) {
            onUserSpeaking()
        }
    }
}

/**
 * FOCUS_DOWN jumps to the bottom, so the latest words stay visible.
 */
private fun VoiceAnswerActivity.scrollPreviewToBottom() {
    mBinding.slPreview.fullScroll(android.widget.ScrollView.FOCUS_DOWN)
}
