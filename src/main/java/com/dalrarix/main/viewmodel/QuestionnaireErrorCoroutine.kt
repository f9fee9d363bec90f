/*
 * Called from a coroutine, run emits null first; the error toast is shown only after that emit
 * returns.
 */
package com.dalrarix.main.viewmodel

import toast.ToastUtils

/**
 * 调查问卷报错：清空改写问题并提示错误
 */
internal class QuestionnaireErrorCoroutine(
    val viewModel: MainViewModel,
    private val error: String
) {
    suspend fun run() {
        viewModel.rewriteQuestionFlow.emit(null)
        ToastUtils.EventBusHelper.showToast(error)
    }
}
