/*
 * Sends the session id and at most the first 1000 characters of the transcript, stores the
 * server's yes or no as reportFlag, and derives from it whether interview analysis is offered
 * before refreshing the interview tab.
 */
package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import api.ApiClient
import com.dalrarix.network.params.SummaryTitleReq

/** Asks the server whether this recording is an interview, which decides the interview tab. */
class QueryIsInterviewTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.mViewModel
        // An empty session id falls back to interViewId; if both are empty, or there is no text
        // yet, nothing is sent.
        val sessionId = viewModel.sessionId.ifEmpty { activity.interViewId }
        if (sessionId.isEmpty() || viewModel.voiceText.isEmpty()) return
        val response = runCatching {
            ApiClient.service().updateVttIsInterview(sessionId, SummaryTitleReq(viewModel.voiceText.take(1000)))
        }.getOrNull() ?: return
        if (!response.isSuc() || activity.isDestroyed) return
        activity.reportFlag = response.data == true
        activity.interviewAnalyzeVisible = activity.reportFlag == true && !activity.hasInterviewReport
        activity.updateInterviewTab()
    }
}
