/*
 * Sends an underline request for one chat message. On success, it replaces the message's markdown
 * with the content the server returns and redraws that row. Loading is hidden on both outcomes,
 * and a failure shows the server's error message as a toast.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils
import android.util.Log
import com.dalrarix.framework.ext.getGson
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.params.UnderlineReq
import api.ApiClient
import logging.AppLogger

/**
 * 保存划线，成功后刷新对应消息。
 */
private suspend fun TopicChatFragment.saveUnderline(result: String, item: TopicMessage, start: Int, end: Int, selectText: String, isDelete: Boolean) {
    AppLogger.log("WebViewText result:$result")
    // The WebView result arrives JSON-encoded, so parsing it as a String removes the surrounding
    // quotes and escapes before trimming.
    val formatResult = getGson(true).fromJson(result, String::class.java).trim()
    AppLogger.log("WebViewText result:$formatResult")
    // The markdown is sent as the source text when it is non-empty, otherwise the plain answer is
    // sent; a null conversation id is sent as "".
    val response = ApiClient.api.underlineMessage(item.conversationId ?: "", item.id, UnderlineReq(start, end, selectText, formatResult, if (!item.markdownContent.isNullOrEmpty()) item.markdownContent ?: "" else item.answer, isDelete))
    if (response.isSuc() && !response.data.isNullOrEmpty()) {
        val index = adapter.data.indexOfLast { it.id == item.id }
        val content = response.data.toString()
        // 返回内容中被零宽非连接符包裹的片段即划线部分
        if (content.contains("\u200c")) {
            Log.d("WebViewText", "包含零宽非连接符 (ZWNJ)")
            // Each non-greedy match is one ZWNJ-delimited span. The matches are only logged and
            // have no effect on what is stored.
            Regex("\u200c(.*?)\u200c").findAll(content).forEachIndexed { i, match ->
                Log.d("WebViewText", "第${i + 1}段ZWNJ包裹内容: ${match.groupValues[1]}")
            }
        } else {
            Log.d("WebViewText", "不包含 ZWNJ")
        }
        item.markdownContent = content
        adapter.updateItemViewWithDefaults(index)
        hideLoading()
    } else {
        hideLoading()
        ToastUtils.show(response.errMsg)
    }
}
