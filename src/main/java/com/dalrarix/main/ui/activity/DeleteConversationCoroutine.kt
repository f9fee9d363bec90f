/*
 * Deletes a conversation on the server. On success it removes the row from the local database and
 * the message from the view model. On failure it shows the server's error text.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.database.AppDatabase
import com.dalrarix.network.interceptor.ClientInfoUtils
import api.ApiClient

/**
 * 处理对话删除的协程逻辑
 */
internal suspend fun SearchChatActivity.requestDeleteConversation(item: SearchMessage) {
    // A null conversationId is sent as an empty string.
    val response = ApiClient.getService().deleteConversation(
        ClientInfoUtils.buildEncryptedPayload(),
        item.conversationId.orEmpty(), item.userId, true
    )

    if (response.isCodeSuc()) {
        val dao = AppDatabase.getInstance().getConversationDao()
        dao.deleteById(item.id)
        mViewModel.removeMessages(listOf(item))
    } else ToastUtils.EventBusHelper.show(response.errMsg)
}
