/*
 * Requests question extraction for a transcript snippet and applies the result to the Q&A list
 * only while the request is still current. A TranscriptRequestGate request token ties each call to
 * the gate. After the response, the gate state, activity liveness, session id and auto-QA mode are
 * all rechecked. The finally block releases the token and clears pendingJob when it is this
 * coroutine's job. In mode 2 one new asr question is appended and answered; other modes replace
 * the list.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.ui.activity.VoiceAnswerActivity.ViewState
import com.dalrarix.main.utils.TranscriptRequestGate
import com.dalrarix.network.params.SummaryTitleReq
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import api.ApiClient
import logging.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/** 提取录音问题并刷新问答列表。 */
internal suspend fun VoiceAnswerActivity.summaryQaListCoroutine(
    sessionIdAtStart: String,
    request: TranscriptRequestGate.Request,
    mode: Int,
) {
    val sessionId = sessionIdAtStart
    try {
        // The output language follows the stored voice answer language: "en" maps to English, and
        // anything else maps to Chinese.
        val response = ApiClient.getApiService().extractVttQuestions(
            sessionId,
            SummaryTitleReq(
                request.text,
                if (AppPreferences.getVoiceAnswerLang() == "en") "英文" else "中文"
            )
        )

        // 检查协程是否已取消
        currentCoroutineContext().ensureActive()

        // 检查状态
        if (!requestGate.isPending(request) || !isAlive || mViewModel.getSessionId() != sessionId || AppPreferences.autoQa != mode) {
            // Stale results are dropped silently, and the finally block still releases the
            // request.
            return
        }

        if (response.isFailed || response.data == null) {
            setViewState(ViewState.IDLE)
            val errorMsg = response.errMsg
            ToastUtils.showError(errorMsg.ifBlank { "问题提取失败，请稍后重试" })
            return
        }
        // The result is applied only if the gate accepts completion of this request.
        if (!requestGate.completeRequest(request)) return
        val questions = response.data?.questions ?: emptyList()
        if (questions.isNotEmpty()) {
            if (mode == 2) {
                // 模式 2：只取 asr 类型的问题
                val autoQuestions = questions.filter { it.type == "asr" && it.question.isNotBlank() }
                if (autoQuestions.isNotEmpty()) {
                    val existing = questionAdapter.data
                    // Only the first asr question whose text is not already in the adapter is
                    // added, e.g. existing [Q1] with new [Q1, Q2] inserts Q2.
                    val firstNew = autoQuestions.firstOrNull { newQ ->
                        existing.none { it.question == newQ.question }
                    }
                    if (firstNew != null) {
                        mBinding.rvQaList.show()
                        mBinding.llEmpty.gone()
                        questionAdapter.insert(questionAdapter.data.size, firstNew)
                        // questionList is rebuilt from the adapter data so the two stay in step.
                        questionList.clear()
                        questionList.addAll(questionAdapter.data)
                        if (!isScrollLocked) mBinding.rvQaList.smoothScrollToPosition(questionAdapter.data.size - 1)
                        else scrollToBottom(true)
                        showAnswer(firstNew, sessionId)
                        mBinding.tvPreview1.text = firstNew.question
                        setViewState(ViewState.SUCCESS)
                    } else {
                        // 没有新的问题
                        setViewState(ViewState.IDLE)
                    }
                } else {
                    // 没有 asr 类型的问题，填充到预览
                    mBinding.tvPreview1.text = questions[0].question
                    // When there are questions but none of type asr, the first one is only
                    // previewed and the state becomes CAPTURED.
                    setViewState(ViewState.CAPTURED)
                }
            } else {
                // 其他模式：直接填充列表
                mBinding.rvQaList.show()
                mBinding.llEmpty.gone()
                // Other modes replace the adapter data wholesale, with no duplicate check.
                questionAdapter.setData(questions)
            }
        } else {
            // 无问题
            setViewState(ViewState.IDLE)
        }
        // 更新自动问答按钮可见性
        mBinding.wlvVolume.setVisibleOrGone(questionAdapter.data.isEmpty() && AppPreferences.autoQa == 1)
        // The volume wave shows only with an empty list in auto-QA mode 1, and the refresh button
        // only with a non-empty list in that mode.
        mBinding.wlvVolume.startAnim()
        mBinding.llRefreshQaBtn.setVisibleOrGone(questionAdapter.data.isNotEmpty() && AppPreferences.autoQa == 1)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine ends as cancelled; the finally block still
        // runs.
        throw e
    } catch (e: Exception) {
        // Errors are shown only for a still-pending request on a live activity, so failures of
        // stale requests stay silent.
        if (requestGate.isPending(request) && isAlive) {
            AppLogger.log("提取录音问题失败: ${e.javaClass.simpleName} - ${e.message}")
            setViewState(ViewState.IDLE)
            ToastUtils.showError("问题提取失败，请稍后重试")
        }
    } finally {
        requestGate.cancelRequest(request)
        // pendingJob is cleared only if it still points at this coroutine, so a newer job started
        // in the meantime is kept.
        if (pendingJob == currentCoroutineContext()[Job]) {
            pendingJob = null
        }
    }
}
