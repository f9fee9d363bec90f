/*
 * Posts the given block to the full-content WebView so it runs later on the UI thread.
 */
package com.dalrarix.main.adapter

internal class FullContentPostLambda(private val owner: SearchChatAdapter.FullContentInterface) :
    Function1<() -> Unit, Unit> {
    override fun invoke(block: () -> Unit) {
        owner.webView.post(block)
    }
}
