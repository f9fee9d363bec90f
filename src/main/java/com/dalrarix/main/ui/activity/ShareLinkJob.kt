/*
 * Asks the server for a share id for the conversation's last message. It then shares a web page
 * titled with the app name and the first question, described by the first answer's plain text.
 * Loading is shown during the request, and a failure shows the server's error message.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.params.SearchV2ShareReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 分享链接作业：生成分享链接并分享。
 */
internal class ShareLinkJob(
    private val activity: SearchChatActivity,
) {
    suspend fun run(scope: CoroutineScope) {
        val adapterItems = activity.chatAdapter.items
        // An empty adapter, or a last message without an id, ends the job before loading is shown.
        val lastMessage = adapterItems.lastOrNull() ?: return
        val messageId = lastMessage.id ?: return
        val firstMessage = adapterItems.firstOrNull() ?: return
        activity.showLoading()

        val response = ApiClient.getApiService().shareSearchV2(
            activity.mViewModel.currentChat.conversationId,
            SearchV2ShareReq(messageId)
        )
        // A cancelled scope ends the job right after the request, before loading is dismissed or
        // anything is shared.
        if (!scope.isActive) return
        activity.dismissLoading()
        if (response.isSuc && !response.data.isNullOrEmpty()) {
            val responseData = response.data ?: ""
            val shareUrl = "https://search.example/s/$responseData"
            val shareTitle = String.format(
                "%s | %s", ResourceUtils2.getString(R.string.app_name),
                QuoteUtils.getQuestionText(firstMessage.title)
            )
            // 取首条消息回答的纯文本作为分享描述
            val parsedContent = org.jsoup.Jsoup.parse(firstMessage.textAnswer)
            // Newlines become spaces, so the description reads as one line.
            val shareDescription = parsedContent.text().replace("\n", " ").trim()
            ShareHelper.getInstance().shareWebPage(activity, shareUrl, shareTitle, shareDescription)
        } else {
            activity.showToast(response.errMsg)
        }
    }
}
