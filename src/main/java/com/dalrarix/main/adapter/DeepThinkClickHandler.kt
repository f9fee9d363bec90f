/*
 * Handles a tap on the deep-think card. It records in preferences that the card is dismissed and
 * hides the card while keeping its space. It then shows the deep-think section and, once layout
 * has run, has the adapter prepare the topic binding's WebView and send it a focusLastNode
 * request.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.LayoutTopicChatBinding

class DeepThinkClickHandler(
    private val thisApplyBinding: LayoutTopicChatBinding,
    private val adapter: TopicChatAdapter,
    private val topicBinding: LayoutTopicChatBinding,
) {

    /**
     * 在视图布局完成后执行：准备该绑定对应的 WebView，并发送指令要求其聚焦到最后一个节点
     */
    companion object {
        private fun focusLastNodeAfterLayout(
            adapter: TopicChatAdapter,
            topicBinding: LayoutTopicChatBinding,
        ) {
            val newWebView = adapter.resolveWebView(topicBinding)
            adapter.configureWebView(newWebView)
            adapter.sendPostMessage(BaseH5Req("focusLastNode"), newWebView)
        }
    }

    fun onDeepThinkClick(view: View) {
        AppPreferences.deepThinkCard = false
        thisApplyBinding.clDeepThinkCard.root.invisible()
        thisApplyBinding.clDeepThink.show()
        // Posting defers the focus request until the visibility changes above have gone through a
        // layout pass.
        view.post {
            focusLastNodeAfterLayout(adapter, topicBinding)
        }
    }
}
