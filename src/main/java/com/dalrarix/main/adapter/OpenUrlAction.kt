/*
 * Action that ignores the holder and message it receives and opens the captured URL in
 * WebViewActivity, started from the markdown WebView's context.
 */
package com.dalrarix.main.adapter

import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.main.adapter.SearchChatAdapter.MarkdownHandler
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.network.bean.SearchMessage

class OpenUrlAction(
    private val handler: MarkdownHandler,
    private val url: String,
) : (BindingViewHolder<out ViewBinding>, SearchMessage) -> Unit {
    override fun invoke(messageHolder: BindingViewHolder<out ViewBinding>, item: SearchMessage) {
        WebViewActivity.start(handler.getWebView().context, url, "")
    }
}
