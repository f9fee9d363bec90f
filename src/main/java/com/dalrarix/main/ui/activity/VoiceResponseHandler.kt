/*
 * Entry point for each streaming recognition result. The session tracker records the text and
 * session id under this owner. The preview refresh is launched on the main dispatcher in the
 * activity's lifecycle scope only when the tracker accepts the update.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import kotlinx.coroutines.Dispatchers
import coroutine.launchJob

private class VoiceResponseHandler(
    private val activity: VoiceAnswerActivity,
    private val transcriptOwner: Any,
    private val viewBinding: ActivityVoiceAnswerBinding
) : (AnswerQaVoiceStreamReq.VoiceResponse) -> Unit {
    override fun invoke(voiceResponse: AnswerQaVoiceStreamReq.VoiceResponse) {
        if (!activity.mViewModel.sessionTracker.update(
                transcriptOwner,
                voiceResponse.text,
                sessionId = voiceResponse.sessionId
            )
        ) return
        // showTranscriptPreview checks ownership again on the main thread, because the session can
        // change between this callback and the launched job.
        activity.lifecycleScope.launchJob(Dispatchers.Main) {
            activity.showTranscriptPreview(transcriptOwner, voiceResponse, viewBinding)
        }
    }
}
