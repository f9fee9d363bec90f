/*
 * Error callback for one transcript session. It passes the response's code and message to
 * showError, but it drops the error once another owner holds the session tracker.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.AnswerQaVoiceStreamReq

private class VoiceErrorHandler(
    private val activity: VoiceAnswerActivity,
    private val transcriptOwner: Any
) : (AnswerQaVoiceStreamReq.VoiceResponse) -> Unit {
    override fun invoke(errorMsg: AnswerQaVoiceStreamReq.VoiceResponse) {
        if (!activity.mViewModel.sessionTracker.isOwner(transcriptOwner)) return
        activity.showError(errorMsg.code, errorMsg.message)
    }
}
