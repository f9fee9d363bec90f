/*
 * Shows loading and asks the server to copy a shared knowledge conversation. On success it clears
 * the stored query params, drops the current topic from the share keys and switches the view model
 * to the new conversation id; otherwise it toasts the server's message.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.network.bean.AddQueryParamUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import api.ApiClient

private class CheckShouldCopyCoroutine(
    private val act: TopicChatActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        act.showLoading("")
        val response = ApiClient.apiService.copyKnowledgeConversationByShare()

        // 检查协程活跃状态
        if (!scope.isActive) return

        act.dismissLoading()

        with(response.data) {
            val id = this?.conversationId
            // Success needs all three: the success flag, non-null data and a non-empty id.
            if (response.isSuc() && this != null && !id.isNullOrEmpty()) {
                AddQueryParamUtil.clear()

                val keys = PptGlobalState.shareKeys
                keys.remove(act.topicViewModel.currentTopicId)
                act.topicViewModel.setConversationId(id)
            } else {
                ToastUtils.show(response.errMsg)
            }
        }
    }
}
