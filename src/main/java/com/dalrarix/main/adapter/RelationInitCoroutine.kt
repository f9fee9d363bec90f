/*
 * Sends a relationInit message carrying msgList to the item's WebView, and skips the send once the
 * item is no longer attached.
 */
package com.dalrarix.main.adapter

import com.dalrarix.common.model.BaseH5Req

class RelationInitCoroutine(
    private val chatItem: TopicChatAdapter.ThinkWebViewHandler,
    private val adapter: TopicChatAdapter,
    private val msgList: List<BaseH5Req>,
) {
    suspend fun run() {
        if (!chatItem.isAttached()) return
        adapter.sendPostMessage(BaseH5Req("relationInit", msgList), chatItem.webViewOf())
    }
}
