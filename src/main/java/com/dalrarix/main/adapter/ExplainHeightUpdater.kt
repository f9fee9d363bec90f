/*
 * Saves a new rendered height onto the item's message and into the database, then calls
 * fillExplain with an empty list in the item's WebView.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.database.AppDatabase

class ExplainHeightUpdater(
    private val chatInterface: TopicChatAdapter.ChatInterface,
    private val adapter: TopicChatAdapter,
    private val newHeight: Int
) {
    suspend fun run() {
        if (!chatInterface.isAttached()) return
        val webView = chatInterface.getWebView()
        val generation = chatInterface.generation
        // Render state is looked up by this WebView together with the item's current generation.
        val hasContent = adapter.bindingTracker.hasContentRendered(webView, generation)
        if (!MessageUtils.shouldLoadMore(newHeight, hasContent)) return
        val message = chatInterface.resolveMessage() ?: return
        message.finalHtmlHeight = newHeight
        AppDatabase.getInstance().getTopicMessageDao().save(message.toEntity())
        chatInterface.getWebView().evaluateJavascript("fillExplain([])", null)
    }
}
