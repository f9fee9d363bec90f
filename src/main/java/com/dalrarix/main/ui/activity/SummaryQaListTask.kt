/*
 * Sends the given text to the server's question extraction, with the current session id and answer
 * language, then fills the page's Q&A list with the questions returned and refreshes its
 * visibility; any failure ends with a toast instead.
 */
package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import api.ApiClient
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.visible
import com.dalrarix.network.params.SummaryTitleReq
import toast.ToastUtils

/** Extracts the questions of [text] on the server and lists them. */
class SummaryQaListTask(
    private val activity: VoiceAnswerActivity,
    private val text: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The view model's session id wins and the interview id is the fallback; with neither, no
        // request is made.
        val sessionId = activity.mViewModel.sessionId.ifEmpty { activity.interViewId }
        if (sessionId.isEmpty()) return
        // The saved voice answer language picks the language label sent: "en" gives the English
        // one, anything else the Chinese one.
        val lang = if (AppPreferences.voiceAnswerLang == "en") "英文" else "中文"
        val response = runCatching { ApiClient.service().extractVttQuestions(sessionId, SummaryTitleReq(text, lang)) }.getOrNull()
        // The page may have closed while the request ran, and then no UI is touched.
        if (activity.isDestroyed) return
        if (response == null || !response.isSuc()) {
            ToastUtils.show(response?.errMsg?.takeIf { it.isNotBlank() } ?: "问题提取失败，请稍后重试")
            return
        }
        val questions = response.data?.questions.orEmpty()
        if (questions.isNotEmpty()) {
            activity.qaAdapter.setData(questions)
            activity.mBinding.rvQaList.visible()
        }
        activity.updateQaVisibility()
    }
}
