package com.dalrarix.main.adapter

import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.network.bean.TopicMessage

class ThinkingStoppedCoroutine(
    private val chatItem: TopicChatAdapter.ThinkWebViewHandler,
    private val item: TopicMessage,
    private val adapter: TopicChatAdapter,
) {
    suspend fun run() {
        if (!chatItem.isAttached()) return
        // Set only while attached; a null content or extra skips the flag without error.
        item.content?.extra?.finished = true
        adapter.sendPostMessage(BaseH5Req("thinkingStopped"), chatItem.webViewOf())
    }
}
