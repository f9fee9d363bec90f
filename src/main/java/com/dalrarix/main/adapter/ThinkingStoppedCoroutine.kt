/*
 * Marks the message's extra as finished and posts thinkingStopped to the item's WebView, provided
 * the view is still current.
 */
package com.dalrarix.main.adapter

import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.network.bean.TopicMessage

class ThinkingStoppedCoroutine(
    private val chatItem: TopicChatAdapter.ChatItemBinding,
    private val item: TopicMessage,
    private val adapter: TopicChatAdapter,
) {
    suspend fun run() {
        if (!chatItem.isViewCurrent()) return
        // With a null content or extra the flag is skipped, but the message is still sent.
        item.content?.extra?.isFinished = true
        adapter.sendPostMessage(BaseH5Req("thinkingStopped"), chatItem.getWebView())
    }
}
