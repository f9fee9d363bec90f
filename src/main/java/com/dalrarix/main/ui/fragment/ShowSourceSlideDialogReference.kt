/*
 * Adapts the fragment's showSourceSlideDialog to a four-argument function type. It forwards the
 * position, WebView, message and id unchanged.
 */
package com.dalrarix.main.ui.fragment

import android.webkit.WebView
import com.dalrarix.network.bean.TopicMessage

class ShowSourceSlideDialogReference(private val receiver: TopicChatFragment) : Function4<Int, WebView, TopicMessage, String, Unit> {
    override fun invoke(
        webViewPosition: Int,
        webView: WebView,
        item: TopicMessage,
        itemId: String
    ) {
        handleSourceClick(webViewPosition, webView, item, itemId)
    }
    private  fun handleSourceClick(webViewPosition: Int, webView: WebView, item: TopicMessage, itemId: String) {
        receiver.showSourceSlideDialog(webViewPosition, webView, item, itemId)
    }
}
