/*
 * Ties a markdown WebView's page lifecycle to one chat-row binding, identified by a generation
 * number that is checked against the adapter's binding tracker. Page start resets a per-page flag
 * and reports whether the view is loaded. Page finish binds the message content once. Main-frame
 * errors mark the load failed and report a render failure. A crashed renderer is torn down and may
 * be replaced and rebound under a retry count. Link taps go to the adapter's fallback listener.
 */
package com.dalrarix.main.adapter

import android.graphics.Bitmap
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.ext.isUrl
import com.dalrarix.main.adapter.TopicChatAdapter.ChatInterface
import com.dalrarix.network.event.trackEvent
import res.ViewTags

/**
 * Each instance carries the generation it was created for, so the tracker checks drop callbacks
 * from a view that has since been rebound.
 */
class MarkdownWebViewClient(
    private val chatInterface: ChatInterface,
    private val adapter: TopicChatAdapter,
    private val generation: Long,
    private val markdownView: MarkdownView
) : WebViewClient() {

    /**
     * If the start callback was missed, this marks the page started before marking it initialized.
     * A view tag of true prevents binding content twice for the same page.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (!chatInterface.isAttached() || !adapter.bindingTracker.isExpectedPageStart(view, generation, url)) {
            return
        }
        if (!adapter.bindingTracker.hasPageStarted(view, generation) && !adapter.bindingTracker.markPageStarted(view, generation)) {
            return
        }
        // Continues only if the URL is still the expected one and markPageInitialized returns
        // true.
        if (!adapter.bindingTracker.isExpectedPageStart(view, generation, url)
            || !adapter.bindingTracker.markPageInitialized(view, generation)
        ) {
            return
        }
        val message = chatInterface.currentMessage ?: return
        if (!adapter.isMessageRenderable(message) || view.tag == true) {
            return
        }
        view.tag = true
        adapter.bindWebViewContent(markdownView, message)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (!chatInterface.isAttached() || !adapter.bindingTracker.isExpectedPageStart(view, generation, url)) {
            return
        }
        if (!adapter.bindingTracker.markPageStarted(view, generation)) {
            return
        }
        // Resetting the tag to false lets the next onPageFinished bind content for this fresh
        // page.
        view.tag = false
        val message = chatInterface.currentMessage ?: return
        adapter.setWebViewLoaded(view, adapter.isMessageRenderable(message))
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Errors from sub-resources are ignored, so only a failed main document reaches the
        // failure path. The WebView error code is appended to the failure reason.
        if (!request.isForMainFrame ||
            !chatInterface.isAttached() ||
            !adapter.bindingTracker.isExpectedPageStart(view, generation, request.url.toString())
        ) {
            return
        }
        val holder = chatInterface.adapterHolder ?: return
        val message = chatInterface.currentMessage ?: return
        // The load is marked failed only after the holder and message are found. Reporting
        // continues only when markLoadFailed returns true.
        if (!adapter.bindingTracker.markLoadFailed(view, generation)) {
            return
        }
        adapter.handleMessageItem(message)
        adapter.notifyRenderFailure(holder, message, markdownView, "main_frame_error_${error.errorCode}")
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (!request.isForMainFrame ||
            !chatInterface.isAttached() ||
            !adapter.bindingTracker.isExpectedPageStart(view, generation, request.url.toString())
        ) {
            return
        }
        val holder = chatInterface.adapterHolder ?: return
        val message = chatInterface.currentMessage ?: return
        if (!adapter.bindingTracker.markLoadFailed(view, generation)) {
            return
        }
        adapter.handleMessageItem(message)
        // For example, an HTTP 404 on the main page yields the reason main_frame_http_404.
        adapter.notifyRenderFailure(holder, message, markdownView, "main_frame_http_${errorResponse.statusCode}")
    }

    /**
     * The chat interface is read from the view's tag rather than the constructor, because the
     * crashed view may belong to a newer binding. Without a tag, the generation is 0 and the
     * binding is treated as not current.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        val chatInterface = view.getTag(ViewTags.chatInterfaceTag) as? ChatInterface
        val bindingGeneration = chatInterface?.generation3 ?: 0L
        val isCurrentBinding = chatInterface != null && adapter.bindingTracker.isCurrent(view, bindingGeneration)
        val holder = chatInterface?.adapterHolder
        val message = chatInterface?.currentMessage
        // When the tag has none, this falls back to the client's own owner binding. The renderer
        // counts as current only if it is the same instance the adapter holds for that binding.
        val isCurrentRenderer =
            adapter.getMarkdownView(chatInterface?.ownerBinding ?: this.chatInterface.ownerBinding) === view
        // The recovery mode depends on whether this is the current renderer and whether a full
        // rebind is possible, which needs a current binding with both a holder and a message.
        val recovery = chooseRebindMode(isCurrentRenderer, isCurrentBinding && holder != null && message != null)
        trackEvent(
            "topic_chat_markdown_webview",
            mapOf(
                "stage" to "render_process_gone",
                "messageId" to (message?.id ?: this.chatInterface.message?.id.orEmpty()),
                "role" to (message?.role ?: this.chatInterface.message?.role.orEmpty()),
                "bindingGeneration" to bindingGeneration,
                "didCrash" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) detail.didCrash() else false,
                "isCurrentBinding" to isCurrentBinding,
                "recoveryAction" to recovery.name
            )
        )
        // The dead view is removed from all adapter bookkeeping, and its generation is cleared,
        // before any replacement is obtained.
        adapter.onViewDetached(view)
        adapter.retryCounts.remove(view)
        adapter.timeoutPageIds.remove(view)
        chatInterface?.let { staleChatInterface ->
            adapter.bindingTracker.clear(view, staleChatInterface.generation3)
            staleChatInterface.adapterHolder = null
        }

        // Returning true tells the system the crash was handled, so the app process is not killed.
        if (recovery == RenderRecoveryAction.DESTROY_ONLY) {
            disposeWebView(view)
            return true
        }

        // Only a MarkdownView can be replaced; any other WebView is simply disposed.
        val markdownView = view as? MarkdownView
        if (markdownView == null) {
            disposeWebView(view)
            return true
        }
        val replacement = adapter.obtainMarkdownView(
            chatInterface?.ownerBinding ?: this@MarkdownWebViewClient.chatInterface.ownerBinding,
            markdownView
        )
        // With no replacement available, a failure is shown, but only when both the holder and the
        // message are known.
        if (replacement == null) {
            if (holder != null && message != null) {
                adapter.notifyRenderFailure(holder, message, markdownView, "renderer_replacement_failed")
            }
            return true
        }
        // REPLACE_ONLY swaps in the new renderer without reloading the message and only logs
        // whether the replacement is attached.
        if (recovery == RenderRecoveryAction.REPLACE_ONLY) {
            trackEvent(
                "topic_chat_markdown_webview",
                mapOf(
                    "stage" to "stale_renderer_replaced",
                    "messageId" to (chatInterface?.message?.id ?: ""),
                    "role" to (chatInterface?.message?.role ?: ""),
                    "replacementAttached" to (replacement.parent != null)
                )
            )
            return true
        }
        if (holder == null || message == null) return true

        // Count renderer recoveries per item view so a crashing page is not reloaded forever
        val key = holder.binding.root
        // A first crash on this item view gives attempt 1, and a second gives 2. The
        // createChatInterface flag is true only on the first attempt.
        val attempt = (adapter.loadingCounts[key] ?: 0) + 1
        adapter.loadingCounts[key] = attempt
        val rebuiltChatInterface = adapter.createChatInterface(
            holder,
            message,
            replacement,
            attempt <= 1
        )
        // The stale interface's holder was cleared above, so the rebuilt interface is given the
        // holder directly.
        rebuiltChatInterface.adapterHolder = holder
        // Outcomes other than SHOW_FAILURE and RELOAD leave the new renderer in place without
        // further action.
        when (resolveFailureAction(attempt, 1)) {
            RecoveryDecision.SHOW_FAILURE -> {
                adapter.notifyRenderFailure(holder, message, replacement, "renderer_recovery_exhausted")
            }

            RecoveryDecision.RELOAD -> {
                trackEvent(
                    "topic_chat_markdown_webview",
                    mapOf(
                        "stage" to "renderer_replaced",
                        "messageId" to message.id,
                        "role" to message.role,
                        "bindingGeneration" to rebuiltChatInterface.generation3,
                        "recoveryAttempt" to attempt,
                        "replacementAttached" to (replacement.parent != null)
                    )
                )
                adapter.rebindMessage(holder, message)
            }

            else -> Unit
        }
        return true
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // Every navigation is cancelled by returning true. Before the page has loaded, or while no
        // message is bound, the request is queued as a JS task instead.
        if (!chatInterface.isLoaded()) {
            adapter.scheduleJsTask("url_loading", chatInterface, view)
            return true
        }
        val message = chatInterface.currentMessage
        if (message == null) {
            adapter.scheduleJsTask("url_loading_item_missing", chatInterface, view)
            return true
        }
        val url = request?.url?.toString() ?: ""
        // Only strings that pass isUrl reach the fallback listener. The position passed is
        // NO_POSITION when the row has no holder.
        if (url.isUrl()) {
            val position = chatInterface.adapterHolder?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION
            adapter.renderFallbackListener?.invoke(position, markdownView, message, url)
        }
        return true
    }
}
