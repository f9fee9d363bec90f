/*
 * Suspending delete of one moment through the API: on a success code the item is removed from the
 * fragment's moment adapter, otherwise the response's error message is toasted.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.TopicMomentContentItem
import toast.ToastUtils
import api.ApiClient

/**
 * 删除提问协程任务, 捕获 item、fragment
 */
internal class DeleteTopicMomentCoroutine(
    private val item: TopicMomentContentItem,
    private val fragment: TopicIntroFragment
) {

    /**
     * Must be called from a coroutine; the adapter changes only after the server reports success.
     */
    suspend fun run() {
        val response = ApiClient.apiService.deleteKnowledgeMoment(item.id)
        if (response.isCodeSuc()) {
            fragment.momentAdapter.removeItem(item)
        } else {
            ToastUtils.showToast(response.errMsg)
        }
    }
}
