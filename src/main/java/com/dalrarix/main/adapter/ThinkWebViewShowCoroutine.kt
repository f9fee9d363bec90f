/*
 * Reveals the think WebView and hides both the loading indicator and the load-error text. It does
 * nothing when chatItem.isViewCurrent() is false.
 */
package com.dalrarix.main.adapter

import android.webkit.WebView
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show

class ThinkWebViewShowCoroutine(
    private val chatItem: TopicChatAdapter.ChatItemBinding,
    private val webView: WebView,
) {
    suspend fun run() {
        if (!chatItem.isViewCurrent()) return
        webView.show()
        chatItem.binding.flThink.ivThinkLoading.gone()
        chatItem.binding.flThink.tvThinkLoadError.gone()
    }
}
