package com.dalrarix.main.adapter

import android.view.View
import android.webkit.WebView
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.utils.AppContext
import com.dalrarix.framework.utils.ClipboardUtils
import com.dalrarix.framework.utils.CopyTextFormatter
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import logging.AppLogger as AppLogger2
import org.json.JSONObject
import theme.ThemeManager
import toast.ToastUtils
import java.util.IdentityHashMap

// Adapter for the messages of a topic chat.
class TopicChatAdapter(val scope: CoroutineScope) :
    HeaderFooterAdapter<TopicMessage, ViewBinding>() {

    interface BindingSource {
        val message: TopicMessage
        val holder: BindingViewHolder<out ViewBinding>
        val generation: Long
    }

    companion object {
        // Delays between checks whether the content has been rendered.
        @JvmField
        val CONTENT_PROBE_DELAYS_MS = longArrayOf(500L, 1000L, 2000L, 4000L)

        @JvmField
        val FALLBACK_DELAYS_MS = longArrayOf(500L, 1500L)
    }

    var lastRefreshTime = 0L
    var lastCollectTime = 0L

    var autoScroll = false

    // 回调
    var onWebViewEvent: ((Int, WebView, TopicMessage, String) -> Unit)? = null
    var jsCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onErrorCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onLinkClick: ((String) -> Unit)? = null
    var onItemAction: ((String, Int, TopicMessage) -> Unit)? = null
    var pendingFile: FileContent? = null
    var isDeepThinkEnabled = false
    var allowScroll = false
    var deepThinkCallback: ((TopicMessage, DeepThinkQuestion) -> Unit)? = null
    var onHeightChanged: ((Int) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onMessageAction: ((TopicMessage, String, Boolean) -> Unit)? = null

    /**
     * The height is the screen height plus 200dp.
     */
    var emptyTitleHeight = ThemeManager.getScreenHeight() + 200.dp

    // ViewModel
    val searchViewModel = SearchViewModel()

    var hasTopicPermission = true

    /**
     * These maps compare keys by instance, and their entries stay until removed explicitly, as in
     * cancelViewJobs.
     */
    val renderJobs = IdentityHashMap<View, Job>()
    val heightJobs = IdentityHashMap<View, Job>()
    val messageByView = IdentityHashMap<View, TopicMessage>()
    val loadJobs = IdentityHashMap<View, Job>()

    val renderFallbackTracker = SearchRenderFallbackTracker()

    val pendingRetryTasks: MutableMap<String, PendingCallback> = LinkedHashMap()
    val bindingTracker = SearchWebViewBindingTracker()
    val secondaryBindingTracker = SearchWebViewBindingTracker()
    val markdownReady = IdentityHashMap<MarkdownView, Boolean>()
    val webViewReady = IdentityHashMap<WebView, Boolean>()
    val rootToMarkdownView = IdentityHashMap<View, MarkdownView>()

    val pageIds = IdentityHashMap<View, Int>()
    val boundMessages = IdentityHashMap<View, TopicMessage>()
    val pendingTasks = IdentityHashMap<WebView, Runnable>()
    val webViewAttempts = IdentityHashMap<WebView, Int>()
    val webViewStartTimes = IdentityHashMap<WebView, Long>()
    val boundPageIds = IdentityHashMap<WebView, Long>()
    val rootToWebView = IdentityHashMap<View, WebView>()
    val webViewPageIds = IdentityHashMap<View, Int>()

    /**
     * Insertion-ordered maps keep entries in the order they were added.
     */
    val pendingCallbacks: MutableMap<Long, PendingTask> = LinkedHashMap()
    val cachedStates: MutableMap<Long, CachedState> = LinkedHashMap()
    val pendingDeepTasks: MutableMap<Long, PendingTask> = LinkedHashMap()
    val deepStates: MutableMap<Long, DeepThinkState> = LinkedHashMap()

    var currentTopicId = ""

    private fun getDagreUrl(): String = "https://search.example/dagre-webview?stopAlert=1"

    private fun copyMessageText(item: TopicMessage, popupWindow: PopupWindow) {
        // A message without text copies the formatted empty string.
        val text = CopyTextFormatter.format(item.content?.text ?: "")
        ClipboardUtils.copy(AppContext, text)
        ToastUtils.show("\u5df2\u6210\u529f\u590d\u5236\u5230\u526a\u8d34\u677f")
        popupWindow.dismiss()
    }

    private fun onQuestionChangeClick(position: Int, item: TopicMessage, popupWindow: PopupWindow) {
        onItemAction?.invoke("questionChange", position, item)
        popupWindow.dismiss()
    }

    private fun onDeleteClick(position: Int, item: TopicMessage, popupWindow: PopupWindow) {
        onItemAction?.invoke("delete", position, item)
        popupWindow.dismiss()
    }

    private fun sendPostMessage(req: BaseH5Req, view: WebView) {
        val json = gson(true).toJson(req)
        // The request is sent as an inline object literal with target origin '*'.
        val script = "postMessage($json, '*')"
        AppLogger2.log(script)
        view.evaluateJavascript(script, null)
    }

    // Drops the entry only if it still holds the given runnable.
    private fun cancelCallback(key: String, r: Runnable) {
        val task = pendingRetryTasks[key]
        // Identity comparison keeps a newer runnable stored under the same key from being dropped.
        if (task?.runnable === r) {
            pendingRetryTasks.remove(key)
        }
    }

    private fun cancelViewJobs(view: View) {
        renderJobs.remove(view)?.cancel()
        heightJobs.remove(view)?.cancel()
    }

    private fun cancelRender(webView: WebView) {
        pendingTasks.remove(webView)?.let { webView.removeCallbacks(it) }
    }

    private fun cancelRetryTask(key: String) {
        // The runnable is taken off the view it was posted on, and the fallback tracker entry for
        // the key is cancelled too.
        pendingRetryTasks.remove(key)?.let { it.view.removeCallbacks(it.runnable) }
        renderFallbackTracker.cancel(key)
    }

    private fun runContentProbe(
        webView: MarkdownView,
        task: Runnable,
        handler: ChatInterface,
        requestId: Long,
        item: TopicMessage,
        attempt: Int
    ) {
        // Only the runnable still registered for this view may proceed. A probe that a newer
        // render replaced or cancelled exits here. Removing the entry first keeps a later
        // cancelRender from touching a callback that has already run.
        if (pendingTasks[webView] !== task) return
        pendingTasks.remove(webView)
        if (handler.isBound) {
            val currentRequest = bindingTracker.currentContentRenderRequest(webView, handler.generation)
            // The request id must still be the current content render for this handler generation.
            // A rebind since scheduling means another render owns the view, so nothing is
            // evaluated.
            if (currentRequest != null && currentRequest == requestId) {
                val message = handler.currentMessage ?: return
                if (!TopicMessageMergeHelper.isSameMessage(message, item)) return
                webView.evaluateJavascript(buildContentProbeScript(requestId)) { result ->
                    onContentProbeResult(webView, handler, requestId, item, attempt, result)
                }
            }
        }
    }

    private fun cancelTasksForView(root: View) {
        (root as? WebView)?.let { cancelRender(it) }
        // Keys are gathered before any removal, because cancelRetryTask removes entries from the
        // map being scanned.
        val keys = pendingRetryTasks.keys.filter { pendingRetryTasks[it]?.view === root }
        for (key in keys.toList()) {
            cancelRetryTask(key)
        }
    }

    private fun onContentProbeResult(
        webView: MarkdownView,
        handler: ChatInterface,
        requestId: Long,
        item: TopicMessage,
        attempt: Int,
        result: String?
    ) {
        // The result is handled through the view's message queue rather than inside the JavaScript
        // callback itself.
        webView.post { handleContentProbeResult(handler, webView, requestId, item, result, attempt) }
    }

    private fun handleContentProbeResult(
        handler: ChatInterface,
        webView: MarkdownView,
        requestId: Long,
        item: TopicMessage,
        result: String?,
        attempt: Int
    ) {
        // Binding and message are checked again because the view may have been rebound while the
        // script ran.
        val isCurrentRequest = handler.isBound &&
            bindingTracker.currentContentRenderRequest(webView, handler.generation) == requestId
        val message = handler.currentMessage
        val isSameMessage = message != null && TopicMessageMergeHelper.isSameMessage(message, item)
        // evaluateJavascript hands back a JSON-serialized value, so only a boolean true reads as
        // "true". A string "true" would arrive quoted and count as not rendered.
        val rendered = isCurrentRequest && isSameMessage && result == "true"
        if (rendered && message != null) {
            applyRenderedContent(handler, message, requestId)
        }
        // attempt indexes CONTENT_PROBE_DELAYS_MS, so with four delays the last probe index is 3.
        val action = decideContentProbeAction(
            isCurrentRequest && isSameMessage,
            rendered,
            attempt,
            CONTENT_PROBE_DELAYS_MS.lastIndex,
            webViewAttempts[webView] ?: 0,
            1
        )
        when (action) {
            ContentProbeAction.PROBE_AGAIN -> {
                if (message == null) return
                // The next probe moves one step further into the delay table.
                scheduleRender(handler, message, requestId, attempt + 1)
            }
            ContentProbeAction.REINJECT -> {
                // The reinject count rises before the null check, so a reinject is counted even
                // when no message is bound.
                webViewAttempts[webView] = (webViewAttempts[webView] ?: 0) + 1
                if (message == null) return
                bindWebViewContent(webView, message)
            }
            ContentProbeAction.SHOW_RECOVERY -> {
                val holder = handler.currentHolder ?: return
                if (message == null) return
                applyRenderState(holder, message, webView, "content_render_timeout")
            }
            else -> {}
        }
    }
}
