package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.launch
import toast.ToastUtils

/** Deleting one of the recording's answered questions: removed on the server, then the list is reloaded. */
class DeleteAnswerConfirm(
    private val activity: VoiceAnswerActivity,
    private val item: SearchParams.AnswerContentItem,
) : () -> Unit {
    override fun invoke() {
        val id = item.id ?: return
        activity.lifecycleScope.launch {
            val result = runCatching { ApiClient.service().deleteSession(id) }
            if (result.isSuccess) {
                activity.answerAdapter.removeItem(item)
                activity.loadSummaryAnswers()
            } else {
                ToastUtils.show("删除失败，请稍后再试")
            }
        }
    }
}
