/*
 * Posts the given block to the markdown WebView so it runs later on the UI thread.
 */
package com.dalrarix.main.adapter

internal class MarkdownPostLambda(private val handler: SearchChatAdapter.MarkdownHandler) :
    Function1<() -> Unit, Unit> {
    override fun invoke(block: () -> Unit) {
        handler.webView.post(block)
    }
}
