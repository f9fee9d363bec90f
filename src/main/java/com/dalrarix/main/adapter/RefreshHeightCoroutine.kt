/*
 * Suspend task that records a new rendered HTML height on the handler's current message and
 * persists the message once its answer has ended. It then calls the page's fillExplain script with
 * an empty list.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.adapter.SearchChatAdapter.MarkdownHandler
import com.dalrarix.network.database.AppDatabase
import kotlinx.coroutines.CoroutineScope

class RefreshHeightCoroutine(
    private val handler: MarkdownHandler,
    private val adapter: SearchChatAdapter,
    private val newHeight: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing happens if the handler has no current message.
        val currentItem = handler.findMessage() ?: return
        val isRenderTagValid = adapter.getSecondaryBindingTracker().hasContentRendered(
            webView = handler.getWebView(),
            pageKey = handler.getPageKey(),
        )
        // The task stops unless PageUtils.isPositiveWithFlag accepts the height together with
        // whether content has rendered for this WebView and page key.
        if (!PageUtils.isPositiveWithFlag(newHeight, isRenderTagValid)) return
        currentItem.finalHtmlHeight = newHeight
        // 回答已结束时将最终高度持久化
        if (currentItem.isAnswerEnd) {
            AppDatabase.getInstance().getConversationDao().insert(currentItem.toEntity())
        }
        handler.getWebView().evaluateJavascript("fillExplain([])", null)
    }
}
