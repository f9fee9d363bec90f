/*
 * Submits the question as a questionnaire request and publishes the outcome on the view model's
 * rewriteQuestionFlow: the returned question list on success, or null on failure with the error
 * message toasted.
 */
package com.dalrarix.main.viewmodel

import toast.ToastUtils
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.QuestionnaireReq
import com.dalrarix.network.params.ReWriteQuestionReq
import api.ApiClient

/**
 * 获取调查问卷协程
 *
 */
internal class QuestionnaireFetchCoroutine(
    private val question: String,
    val viewModel: MainViewModel
) {
    suspend fun run() {
        val reqTx = ClientInfoUtils.buildEncryptedPayload()
        val api = ApiClient.apiService()
        val result = api.submitQuestionnaire(reqTx, QuestionnaireReq(question, ""))

        // Success needs both isSuc and non-null data; a successful result without data takes the
        // failure branch.
        if (result.isSuc && result.data != null) {
            val questions = result.data as List<com.dalrarix.network.params.QuestionData>
            viewModel.rewriteQuestionFlow.emit(ReWriteQuestionReq(question, questions))
        } else {
            viewModel.rewriteQuestionFlow.emit(null)
            ToastUtils.EventBusHelper.showToast(result.errMsg)
        }
    }
}
