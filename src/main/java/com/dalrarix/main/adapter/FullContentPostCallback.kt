/*
 * Queues the given block to run later on the full-content WebView's UI thread.
 */
package com.dalrarix.main.adapter

internal class FullContentPostCallback(
    private val owner: SearchChatAdapter.FullContentInterface,
) :
    Function1<() -> Unit, Unit> {
    override fun invoke(block: () -> Unit) {
        owner.webView.post(block)
    }
}
