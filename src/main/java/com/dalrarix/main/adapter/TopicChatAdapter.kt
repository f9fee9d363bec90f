/*
 * Adapts a list of TopicMessage items to RecyclerView rows. Each message's role picks a layout:
 * user questions, system and assistant answers rendered as markdown in a web view, file title
 * rows, and a deep-research graph page shown in a second web view. Each web view page is tied to a
 * binding generation issued by a SearchWebViewBindingTracker, and the JavaScript bridge objects
 * ChatInterface and ChatItemBinding check that generation, their holder and the row's current
 * message before acting on a page callback. Retries, render probes and page-ready timeouts are
 * Runnables posted on the views and recorded in maps keyed by view, generation or message key, so
 * a later bind, a recycle or releaseAll can unpost them. createBinding wires the views once per
 * holder, bindItem and bindItemWithPayloads refresh them per message, onViewRecycled drops per-row
 * state, and releaseAll stops and destroys every web view the adapter has recorded.
 */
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
import org.json.JSONObject
import theme.ThemeManager
import toast.ToastUtils
import java.util.IdentityHashMap
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ResourceIdsMain
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.LayoutChatSystemMessageBinding
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.event.trackEvent
import kotlin.jvm.internal.Ref
import logging.AppLogger
import res.ViewTags
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutFileFinishBinding
import com.dalrarix.main.databinding.LayoutFileTitleBinding
import com.dalrarix.main.databinding.LayoutTopicChatUserBinding
import res.StringRes
import androidx.core.view.updateLayoutParams
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.main.utils.TimeUtils
import kotlinx.coroutines.MainScope
import coroutine.launchJob
import androidx.recyclerview.widget.DiffUtil
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.adapter.BaseViewHolder
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.truncate
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.framework.adapter.BindingHolder
import com.dalrarix.framework.ext.setOnDoubleClick
import com.dalrarix.main.databinding.ViewDeepThinkCardBinding
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinkNode
import coroutine.safeLaunch
import android.graphics.Bitmap
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import com.dalrarix.common.view.TouchWebView
import android.os.Looper
import android.util.Log
import com.dalrarix.framework.ext.setOnLongClickWithAction
import com.dalrarix.framework.utils.ExpiryChecker
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.ColorIds
import com.dalrarix.main.R
import com.dalrarix.main.utils.MarkdownStyleSheet
import drawable.DrawableBuilder
import res.ColorRes
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.toPx
import com.dalrarix.framework.utils.StringUtils
import com.dalrarix.framework.utils.copy
import com.dalrarix.framework.utils.instance
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.PdfOpener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import coroutine.launchSafely

// Adapter for the messages of a topic chat.
class TopicChatAdapter(val scope: CoroutineScope) :
    HeaderFooterAdapter<TopicMessage, ViewBinding>() {
    /**
     * Common view of the two JavaScript bridge types, ChatInterface and ChatItemBinding.
     * logStaleCallback reads it to report which message, holder and binding generation a late page
     * callback still pointed at.
     */
    interface BindingSource {
        val message: TopicMessage?
        val holder: BindingViewHolder<out ViewBinding>?
        // Implementers override one of the two names of the generation key.
        val generation: Long get() = generation3

        /**
         * Each default reads the other property, so a concrete bridge must supply a real value for
         * one of them: ChatInterface overrides generation3 with its key, ChatItemBinding overrides
         * generation with its constructor value.
         */
        val generation3: Long get() = generation
    }

    /**
     * The delay tables below are indexed by attempt number, starting at 0. Callers compare the
     * attempt with lastIndex, or use getOrNull, to decide when retrying stops.
     */
    companion object {
        // Delays between checks whether the content has been rendered.
        @JvmField
        val CONTENT_PROBE_DELAYS_MS = longArrayOf(500L, 1000L, 2000L, 4000L)

        @JvmField
        val FALLBACK_DELAYS_MS = longArrayOf(500L, 1500L)

        /**
         * bindSystemMessage shows the final load-failure text only when the row's failure count is
         * above this value, so a count of 2 shows it and a count of 1 does not.
         */
        private const val MD_ERROR_MAX_RETRY = 1

        /**
         * Used by scheduleRender: attempts 0 to 3 wait 500, 1000, 2000 and 4000 ms in turn, and
         * attempt 4 finds no entry, so the chain stops after about 7.5 seconds in total.
         */
        val RETRY_DELAYS_MS = longArrayOf(500, 1000, 2000, 4000)

        /**
         * Used by checkRenderStarted both as the cooldown length and as the post delay of the
         * page-ready timeout task, so the timer has expired when the task runs.
         */
        private const val PAGE_READY_TIMEOUT_MS = 5000L
        /**
         * Passed to the CachedRenderState that markRenderFailed creates once per generation. When
         * that state yields no further delay, retries are treated as exhausted and the failure UI
         * is shown.
         */
        private val RETRY_DELAYS_MS2 = longArrayOf(500, 1500)
    }

    /**
     * Time of the last reported list refresh; reportListRefresh skips any report less than 1000 ms
     * after it.
     */
    var lastRefreshTime = 0L
    /**
     * Time of the last stale-callback report. Together with currentTopicId it suppresses a repeat
     * of the same callback type and generation within 1000 ms.
     */
    var lastCollectTime = 0L

    var autoScroll = false

    // 回调
    var onWebViewEvent: ((Int, WebView, TopicMessage, String) -> Unit)? = null
    var jsCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onErrorCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onLinkClick: ((String) -> Unit)? = null
    /**
     * Receives row actions from the popup menu ("questionChange", "delete") and from the markdown
     * page ("onReferenceClick", with the reference index in place of a position).
     */
    var onItemAction: ((String, Int, TopicMessage) -> Unit)? = null
    /**
     * Set through setFileContent; a non-null value is one of the conditions for showing the
     * cancel-file button on a finished answer.
     */
    var pendingFile: FileContent? = null
    /**
     * Set to true by setStreaming2 when the cancel-file button is tapped; while true,
     * bindTopicMessage keeps that button hidden.
     */
    var isDeepThinkEnabled = false
    /**
     * Set by setLinkEnabled; the cancel-file button is shown only while this is true.
     */
    var allowScroll = false
    var deepThinkCallback: ((TopicMessage, DeepThinkQuestion) -> Unit)? = null
    var onHeightChanged: ((Int) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    /** The stop button of a running answer was pressed. */
    var onFinished: (() -> Unit)? = null
    /**
     * Invoked with the message, then either a sibling message id (answer and question navigators)
     * or the action "stopThinking". The flag is true for question navigation and for the stop sent
     * after a stopped page loads.
     */
    var onMessageAction: ((TopicMessage, String, Boolean) -> Unit)? = null

    /**
     * Height given to a row's empty spacer while its measured height is still 0: one screen height
     * plus 200 dp, so the newest row can be scrolled to the top.
     */
    var emptyTitleHeight = ThemeManager.getScreenHeight() + 200.dp

    // ViewModel
    val searchViewModel = SearchViewModel()

    /**
     * Passed to the markdown page both as a template option and as a render header;
     * updatePermission changes it and notifies assistant rows with the "permissionChanged"
     * payload.
     */
    var hasTopicPermission = true

    /**
     * Coroutine jobs keyed by row root view: renderJobs fill the deep-think card content,
     * heightJobs set the research header, and loadJobs set the single think-step line. Identity
     * maps are used because views must be matched by reference, not by equals.
     */
    val renderJobs = IdentityHashMap<View, Job>()
    val heightJobs = IdentityHashMap<View, Job>()
    /**
     * Message last tracked for a row root; trackBoundMessage cancels that row's jobs when a
     * different message arrives.
     */
    val messageByView = IdentityHashMap<View, TopicMessage>()
    val loadJobs = IdentityHashMap<View, Job>()

    /**
     * Issues a token per message key when retryRenderDefaults starts a chain. A queued task runs
     * only while its token is still the current one, and cancelling the key invalidates all its
     * queued tasks.
     */
    val renderFallbackTracker = SearchRenderFallbackTracker()

    /**
     * One queued render retry per message key, with the view it was posted on so it can be
     * unposted. A LinkedHashMap keeps insertion order for the key scans in cancelTasksForView.
     */
    val pendingRetryTasks: MutableMap<String, PendingCallback> = LinkedHashMap()
    /**
     * Generation bookkeeping for the markdown answer pages: which binding is current and whether
     * that page started, became ready, failed, or has rendered a given content request.
     */
    val bindingTracker = SearchWebViewBindingTracker()
    val secondaryBindingTracker = SearchWebViewBindingTracker()
    /**
     * Registry of every markdown view created or swapped in. releaseAll walks it together with
     * markdownViews so no view is left undestroyed.
     */
    val markdownReady = IdentityHashMap<MarkdownView, Boolean>()
    /**
     * Registry of think web views created with a layout or swapped in by replaceWebView;
     * releaseAll releases each of them.
     */
    val webViewReady = IdentityHashMap<WebView, Boolean>()
    val rootToMarkdownView = IdentityHashMap<View, MarkdownView>()

    val pageIds = IdentityHashMap<View, Int>()
    /**
     * Message last bound to each row root. bindChatInterface compares against it to decide whether
     * the row's failure count and stop state must be reset.
     */
    val boundMessages = IdentityHashMap<View, TopicMessage>()
    /**
     * At most one posted render or probe Runnable per markdown view. Runnables compare themselves
     * with this entry by identity, so one that was replaced returns without acting.
     */
    val pendingTasks = IdentityHashMap<WebView, Runnable>()
    /**
     * Number of content re-injections already tried for a markdown view; handleContentProbeResult
     * increments it on REINJECT and bind paths clear it when the message changes.
     */
    val webViewAttempts = IdentityHashMap<WebView, Int>()
    /**
     * Generation that last reached a content render timeout on a markdown view; cleared whenever a
     * new binding starts or content renders.
     */
    val webViewStartTimes = IdentityHashMap<WebView, Long>()
    /**
     * Generation whose template page is bound but whose content has not yet been confirmed
     * rendered. While it matches, isPageBound is true and setWebViewVisible keeps the view hidden.
     */
    val boundPageIds = IdentityHashMap<WebView, Long>()
    /**
     * Think web views that replaceWebView created for a row root; resolveWebView prefers these
     * over the layout's original view.
     */
    val rootToWebView = IdentityHashMap<View, WebView>()
    val webViewPageIds = IdentityHashMap<View, Int>()

    /**
     * Maps keyed by think-page binding generation: pendingCallbacks holds the queued load retry,
     * cachedStates the retry delay state, pendingDeepTasks the page-ready timeout task, and
     * deepStates its cooldown timer.
     */
    val pendingCallbacks: MutableMap<Long, PendingTask> = LinkedHashMap()
    val cachedStates: MutableMap<Long, CachedState> = LinkedHashMap()
    val pendingDeepTasks: MutableMap<Long, PendingTask> = LinkedHashMap()
    val deepStates: MutableMap<Long, DeepThinkState> = LinkedHashMap()

    /**
     * Last "callbackType:generation" key reported by logStaleCallback, used with lastCollectTime
     * to drop repeats.
     */
    var currentTopicId = ""

    /**
     * Page address loaded into the think web view; bindWebView passes it to bindingTracker2.bind
     * so later callbacks can check that they come from the expected page.
     */
    private fun getDagreUrl(): String = "https://search.example/dagre-webview?stopAlert=1"

    /**
     * Formats the message text for copying, with an empty string when there is no content, copies
     * it, shows a toast and closes the menu.
     */
    private fun copyMessageText(item: TopicMessage, popupWindow: PopupWindow) {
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

    /**
     * Serializes the request with the shared Gson setup and posts it into the page as
     * window.postMessage(json, '*'). The result callback is null, so nothing is read back from the
     * page.
     */
    fun sendPostMessage(req: BaseH5Req, view: WebView) {
        val json = gson(true).toJson(req)
        val script = "postMessage($json, '*')"
        AppLogger.log(script)
        view.evaluateJavascript(script, null)
    }

    // Drops the entry only if it still holds the given runnable.
    private fun cancelCallback(key: String, r: Runnable) {
        val task = pendingRetryTasks[key]
        // Checked by identity so that cleanup from an older runnable cannot remove a newer task
        // stored under the same key.
        if (task?.runnable === r) {
            pendingRetryTasks.remove(key)
        }
    }

    /**
     * Cancels only the card-content and header jobs of a row; the think-step job in loadJobs is
     * cancelled separately by its callers.
     */
    private fun cancelViewJobs(view: View) {
        renderJobs.remove(view)?.cancel()
        heightJobs.remove(view)?.cancel()
    }

    /**
     * Unposts the pending render or probe runnable of a web view and forgets it, so it cannot fire
     * after the view is rebound.
     */
    private fun cancelRender(webView: WebView) {
        pendingTasks.remove(webView)?.let { webView.removeCallbacks(it) }
    }

    /**
     * Unposts the retry task and also cancels its token, so a copy that is already running stops
     * at the token check.
     */
    private fun cancelRetryTask(key: String) {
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
        // A runnable that is no longer the registered one for this view was replaced or cancelled
        // and must not probe.
        if (pendingTasks[webView] !== task) return
        pendingTasks.remove(webView)
        if (handler.isBound) {
            // Probes only while the handler is still bound and requestId is the content request
            // the tracker currently expects, and only for the same message, so a recycled row
            // never evaluates an old request.
            val currentRequest = bindingTracker.currentContentRenderRequest(webView, handler.generation)
            if (currentRequest != null && currentRequest == requestId) {
                val message = handler.currentMessage ?: return
                if (!TopicMessageMergeHelper.isSameMessage(message, item)) return
                webView.evaluateJavascript(buildContentProbeScript(requestId)) { result ->
                    onContentProbeResult(webView, handler, requestId, item, attempt, result)
                }
            }
        }
    }

    /**
     * Cancels everything queued against one view. The matching keys are collected first because
     * cancelRetryTask removes entries from the map being scanned.
     */
    private fun cancelTasksForView(root: View) {
        (root as? WebView)?.let { cancelRender(it) }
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
        // Defers handling with post so it runs as a separate message on the view's thread rather
        // than inside the evaluateJavascript callback.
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
        val isCurrentRequest = handler.isBound &&
            bindingTracker.currentContentRenderRequest(webView, handler.generation) == requestId
        val message = handler.currentMessage
        val isSameMessage = message != null && TopicMessageMergeHelper.isSameMessage(message, item)
        // The probe script's result string must be exactly "true"; any other result, including
        // null, counts as not rendered.
        val rendered = isCurrentRequest && isSameMessage && result == "true"
        if (rendered && message != null) {
            applyRenderedContent(handler, message, requestId)
        }
        // The decision receives whether the probe is still relevant, whether rendering was seen,
        // the current attempt, the last probe index and how many re-injections this view has had.
        val action = decideContentProbeAction(
            isCurrentRequest && isSameMessage,
            rendered,
            attempt,
            CONTENT_PROBE_DELAYS_MS.lastIndex,
            webViewAttempts[webView] ?: 0,
            1
        )
        when (action) {
            // Schedules the next probe attempt for the same request id.
            ContentProbeAction.PROBE_AGAIN -> {
                if (message == null) return
                scheduleRender(handler, message, requestId, attempt + 1)
            }
            // The attempt count is recorded before the message check, so a re-injection that
            // cannot run because the message is gone still counts.
            ContentProbeAction.REINJECT -> {
                webViewAttempts[webView] = (webViewAttempts[webView] ?: 0) + 1
                if (message == null) return
                bindWebViewContent(webView, message)
            }
            // Shows the content render timeout state; applyRenderState checks again that this
            // render is still current before changing the row.
            ContentProbeAction.SHOW_RECOVERY -> {
                val holder = handler.currentHolder ?: return
                if (message == null) return
                applyRenderState(holder, message, webView, "content_render_timeout")
            }
            else -> {}
        }
    }

    /**
     * Converts an adapter position to a data index by subtracting the header count. With one
     * header, position 0 gives -1 and returns null, and position 3 returns data[2]; indexes past
     * the end also return null through getOrNull.
     */
    private fun getMessageAt(i: Int): TopicMessage? {
        val position = i - headerCount
        return if (-1 == position) null else data.getOrNull(position)
    }

    /**
     * Even when content should be visible, the view stays hidden while the page is bound but not
     * yet confirmed rendered (see isPageBound).
     */
    fun setWebViewVisible(webView: WebView, isVisible: Boolean) {
        setVisibleOrGone(webView, isVisible && !isPageBound(webView))
    }

    /**
     * Returns -1 for header and footer rows and for a holder without a position, whose absolute
     * position is -1.
     */
    private fun getDataPosition(holder: BindingViewHolder<out ViewBinding>): Int {
        val position = holder.absoluteAdapterPosition - headerCount
        return if (position in data.indices) position else -1
    }

    /**
     * System messages count as renderable when their plain text is non-empty; other roles are
     * decided by the merge helper.
     */
    private fun hasRenderableMessage(item: TopicMessage): Boolean {
        return if (item.role == "SYSTEM") {
            val text = item.content?.text
            text != null && text.isNotEmpty()
        } else {
            TopicMessageMergeHelper.hasRenderableBody(item)
        }
    }

    fun showMessageMenu(anchor: View, position: Int, item: TopicMessage) {
        val inflate = LayoutInflater.from(anchor.context).inflate(ResourceIdsMain.popupMessageMenu, null as ViewGroup?)
        // Width -2 is WRAP_CONTENT and the height is a fixed 58 dp. The popup is focusable with a
        // transparent background drawable, so touching outside dismisses it.
        val popupWindow = PopupWindow(inflate, -2, ResourceUtils2.dp2px(58.0f), true)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        inflate.findViewById<TextView>(ViewIds.tvCopy).setOnClickListener { copyMessageText(item, popupWindow) }
        inflate.findViewById<TextView>(ViewIds.tvQuestionChange).setOnClickListener { onQuestionChangeClick(position, item, popupWindow) }
        inflate.findViewById<TextView>(ViewIds.tvDelete).setOnClickListener { onDeleteClick(position, item, popupWindow) }
        // Drops the menu 10 dp below the anchor with no horizontal offset. Each action closes the
        // popup after running.
        popupWindow.showAsDropDown(anchor, dp(0), dp(10))
    }

    /**
     * True only when the view's tagged ChatInterface still holds the tracker's current generation,
     * is bound to the same message, and the MessageUtils pending check accepts the message state
     * for the given generation.
     */
    fun isRenderCurrent(webView: WebView, message: TopicMessage, generation: Long?): Boolean {
        val chatInterface = webView.getTag(ViewTags.renderTag) as? ChatInterface ?: return false
        if (!bindingTracker.isCurrent(webView, chatInterface.generation)) {
            return false
        }
        val boundMessage = chatInterface.message ?: return false
        return TopicMessageMergeHelper.isSameMessage(boundMessage, message) && MessageUtils.isPendingMatch(generation, chatInterface.generation, message.isStoped, message.status == MessageStatus.ERROR.status, TopicMessageMergeHelper.hasRenderableBody(message))
    }

    /**
     * True while boundPageIds holds exactly the generation of the view's current interface.
     * applyRenderedContent removes that entry once content is confirmed, which lets
     * setWebViewVisible show the view.
     */
    fun isPageBound(webView: WebView): Boolean {
        val chatInterface = webView.getTag(ViewTags.renderTag) as? ChatInterface ?: return false
        val pageId = boundPageIds[webView]
        return pageId != null && pageId == chatInterface.generation
    }

    /**
     * Separate generation tracker for the think graph web view, so its page state never mixes with
     * the markdown pages in bindingTracker.
     */
    val bindingTracker2 = SearchWebViewBindingTracker()

    /**
     * Markdown views swapped in by replaceWithMarkdownView, keyed by row root; getMarkdownView
     * prefers these over the layout's original view.
     */
    val markdownViews: IdentityHashMap<View, MarkdownView> = IdentityHashMap()
    /**
     * Consecutive load failures per row root. A value above 1 makes bind paths show the retry text
     * and makes bindWebViewContent skip loading.
     */
    val loadFailCounts: IdentityHashMap<View, Int> = IdentityHashMap()
    /**
     * Renderer-crash recovery count per row root. bindWebView keeps an existing binding when it is
     * above 1, and bindWebView removes it when the row gets a different message.
     */
    private val slotCounts = IdentityHashMap<View, Int>()

    /**
     * Shows a failure or timeout state on a row. A timeout only applies while the render is still
     * current and records the failed generation; other reasons clear that record. The failure
     * count is then recomputed, and a result of 0 removes the entry instead of storing 0.
     */
    private fun applyRenderState(holder: BindingViewHolder<out ViewBinding>, item: TopicMessage, markdownView: MarkdownView, reason: String?) {
        val root = holder.binding.root
        val isCallTimeout = "content_render_timeout" == reason

        if (isCallTimeout) {
            val chatInterface = markdownView.getTag(ViewTags.renderTag) as? ChatInterface ?: return
            if (! isRenderCurrent(markdownView, item, chatInterface.generation)) {
                return
            }
            webViewStartTimes[markdownView] = chatInterface.generation
        } else {
            webViewStartTimes.remove(markdownView)
        }

        val message = MessageUtils.getErrorMessage(reason)
        val failCount = MessageUtils.computeRetryCount(loadFailCounts[root] ?: 0, reason, 1)
        if (failCount == 0) {
            loadFailCounts.remove(root)
        } else {
            loadFailCounts[root] = failCount
        }

        // Visibility follows whether the message has a body, still subject to the page-bound check
        // in setWebViewVisible.
        setWebViewVisible(markdownView, TopicMessageMergeHelper.hasRenderableBody(item))
        val bindingRedrawn = holder.binding
        val layoutChatMessageBinding = if (bindingRedrawn is LayoutTopicChatBinding) bindingRedrawn else null
        layoutChatMessageBinding?.dotLoadingView?.gone()

        // Assistant rows tie the status text to the reload handler and system rows to the refresh
        // handler; other bindings get no status change.
        when (val binding = holder.binding) {
            is LayoutTopicChatBinding -> {
                val textView = binding.tvStoped
                textView.show()
                textView.text = message
                textView.setOnClickListener { view -> onReloadClick(this, holder, item, view) }
            }
            is LayoutChatSystemMessageBinding -> {
                val stoppedView = binding.tvStoped
                stoppedView.show()
                stoppedView.text = message
                stoppedView.setOnClickListener { view -> onRefreshClick(this, holder, item, view) }
            }
        }

        trackEvent("topic_chat_markdown_webview", mapOf("stage" to MessageUtils.getErrorStatus(reason), "messageId" to item.id, "role" to item.role, "reason" to reason))
    }

    /**
     * Prefers a replacement view recorded for the row root, otherwise takes the layout's own view.
     * Unsupported binding types throw IllegalStateException. The layout view is returned without
     * being stored in markdownViews.
     */
    fun getMarkdownView(binding: ViewBinding): MarkdownView {
        var markdownView = markdownViews[binding.root]
        if (markdownView == null) {
            markdownView = when (binding) {
                is LayoutChatSystemMessageBinding -> binding.markdownView
                is LayoutTopicChatBinding -> binding.markdownView
                else -> error("Unsupported markdown binding: ${binding.javaClass.getSimpleName()}")
            }
        }
        return markdownView
    }

    /**
     * Does nothing when the view already has a parent; otherwise adds it to the think container
     * and swallows any failure, leaving the view unattached.
     */
    fun attachWebView(binding: LayoutTopicChatBinding, webView: WebView) {
        if (webView.parent != null) {
            return
        }
        val viewGroup = binding.flThink.root as? ViewGroup ?: return
        try {
            viewGroup.addView(webView)
        } catch (_: Throwable) {
        }
    }

    // Checks the render result; retries with the next delay or forces the page once retries run out.
    private fun runRenderFallback(adapter: TopicChatAdapter, key: String, task: Ref.ObjectRef<Runnable?>, generation: Long, chatInterface: ChatInterface, webView: MarkdownView, item: TopicMessage, attempt: Int, retryDelays: LongArray, holder: BindingViewHolder<out ViewBinding>) {
        // Drops this task's own map entry first, so the retry scheduled below is not mistaken for
        // a duplicate.
        task.element?.let { adapter.cancelCallback(key, it) }
        if (!adapter.renderFallbackTracker.isCurrent(key, generation)) {
            return
        }

        // A detached interface means the row moved on; the callback is logged as stale and the
        // token is released.
        if (!chatInterface.isAttached()) {
            adapter.logStaleCallback("render_fallback", chatInterface, webView)
            adapter.renderFallbackTracker.clear(key, generation)
            return
        }

        val message = chatInterface.currentMessage()
        if (message == null || !TopicMessageMergeHelper.isSameMessage(message, item) || !adapter.hasRenderableMessage(message)) {
            adapter.renderFallbackTracker.clear(key, generation)
            return
        }

        // A view tag of true means the template page reported itself loaded, so the content can be
        // pushed now.
        if (true == webView.tag) {
            adapter.renderFallbackTracker.clear(key, generation)
            AppLogger.log("TopicChatAdapter fallback retry#$attempt SUCCESS id=${item.id}")
            adapter.bindWebViewContent(webView, message)
        } else if (attempt < retryDelays.lastIndex) {
            adapter.retryRender(holder, message, attempt + 1)
        } else {
            adapter.renderFallbackTracker.clear(key, generation)
            val tracker = adapter.bindingTracker
            // Last chance: content is forced only if the view is on the expected page and its
            // start and initialization can be marked for the current generation; otherwise the row
            // shows the page-not-ready state.
            if (tracker.isExpectedPage(webView, chatInterface.generation, webView.url) && (tracker.hasPageStarted(webView, chatInterface.generation) || tracker.markPageStarted(webView, chatInterface.generation)) && tracker.markPageInitialized(webView, chatInterface.generation)) {
                AppLogger.log("TopicChatAdapter fallback FORCE id=${item.id} attempt=$attempt")
                webView.tag = true
                adapter.bindWebViewContent(webView, message)
            } else {
                adapter.applyRenderState(holder, message, webView, "page_not_ready")
            }
        }
    }

    private fun runCheckRenderReady(adapter: TopicChatAdapter, webView: WebView, gen: Long) {
        adapter.cancelWebViewTasks(webView, gen)
    }

    /**
     * Main-thread re-entry used when markRenderFailed is called from another thread.
     */
    private fun runMarkRenderFailed(adapter: TopicChatAdapter, webView: WebView, gen: Long) {
        adapter.markRenderFailed(webView, gen)
    }

    /**
     * Runs a delayed think-page reload. It first removes its own pendingCallbacks entry if still
     * registered, then reloads only when the generation is current, the load is marked failed, and
     * the view's bridge carries the same generation.
     */
    private fun runLoadRetry(adapter: TopicChatAdapter, generation: Long, task: Ref.ObjectRef<Runnable?>, webView: WebView, attempt: Int) {
        val pendingTask = adapter.pendingCallbacks[generation]
        if (pendingTask?.runnable === task.element) {
            adapter.pendingCallbacks.remove(generation)
        }
        if (!adapter.bindingTracker2.isCurrent(webView, generation) || !adapter.bindingTracker2.hasLoadFailed(webView, generation)) {
            return
        }
        val itemBinding = webView.getTag(ViewTags.renderTag) as? ChatItemBinding ?: return
        if (itemBinding.generation != generation) {
            return
        }
        adapter.reportEvent("load_retry", itemBinding, webView, mapOf("attempt" to attempt))
        // Forced reload: reloadWebView stops the current load and loads the page again, rebinding
        // the row first when the old page had started, failed or become ready.
        adapter.reloadWebView(webView, true)
    }

    /**
     * Main-thread re-entry used when checkRenderStarted is called from another thread.
     */
    private fun runCheckRenderStarted(adapter: TopicChatAdapter, webView: WebView, gen: Long) {
        adapter.checkRenderStarted(webView, gen)
    }

    /**
     * Fires PAGE_READY_TIMEOUT_MS after a think page started. It gives up when the binding
     * changed, the page became ready or already failed, or the cooldown has not yet expired.
     * Otherwise it marks the load failed and hands over to markRenderFailed, which queues a retry
     * or shows the failure.
     */
    private fun runPageReadyTimeout(adapter: TopicChatAdapter, generation: Long, task: Ref.ObjectRef<Runnable?>, webView: WebView) {
        val pendingTask = adapter.pendingDeepTasks[generation]
        if (pendingTask?.runnable === task.element) {
            adapter.pendingDeepTasks.remove(generation)
        }
        if (!adapter.bindingTracker2.isCurrent(webView, generation) || adapter.bindingTracker2.isReady(webView, generation) || adapter.bindingTracker2.hasLoadFailed(webView, generation)) {
            return
        }
        val cooldownTimer = adapter.deepStates[generation] ?: return
        if (!cooldownTimer.isExpired(SystemClock.uptimeMillis())) {
            return
        }
        val itemBinding = webView.getTag(ViewTags.renderTag) as? ChatItemBinding ?: return
        adapter.bindingTracker2.markLoadFailed(webView, generation)
        adapter.reportEvent("page_ready_timeout", itemBinding, webView, mapOf("timeoutMs" to 5000L))
        adapter.markRenderFailed(webView, generation)
    }

    interface BoundMessage {
      val message: TopicMessage?

      val holder: BindingViewHolder<out ViewBinding>

      val bindingGeneration: Long
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: TopicMessage?, position: Int) {
      // Null items are ignored. The binding class created by createBinding for the view type
      // selects the bind method.
      item ?: return
      when (holder.binding) {
        is LayoutTopicChatUserBinding ->
          bindUserMessage(holder.binding as LayoutTopicChatUserBinding, item, position)
        is LayoutChatSystemMessageBinding ->
          bindSystemMessage(holder as BindingViewHolder<LayoutChatSystemMessageBinding>, item, position)
        is LayoutTopicChatBinding ->
          bindTopicMessage(holder as BindingViewHolder<LayoutTopicChatBinding>, item, position)
        is LayoutFileTitleBinding ->
          bindFileTitle(holder as BindingViewHolder<LayoutFileTitleBinding>, item, position)
        is LayoutFileFinishBinding ->
          bindFileFinish(holder.binding as LayoutFileFinishBinding, item, position)
      }
    }

    /**
     * The navigator appears only after the answer ended and when there is more than one sibling;
     * e.g. displayIndex 2 of siblingCount 3 shows "2/3". Arrows without a neighbour are dimmed to
     * 30% alpha but stay clickable and then do nothing.
     */
    fun bindAnswerNavigator(binding: LayoutTopicChatBinding, item: TopicMessage) {
      val navigationInfo = item.navigationInfo
      val shouldShowNavigator = item.isAnswerEnd && navigationInfo?.siblingCount?.let { it > 1 } == true
      binding.llAnswerNavigator.setVisibleOrGone(shouldShowNavigator)
      if (!shouldShowNavigator) return

      if (navigationInfo == null) return
      binding.tvAnswerIndex.text = "${navigationInfo.displayIndex}/${navigationInfo.siblingCount}"
      binding.ivAnswerPrev.alpha = if (navigationInfo.hasPrevious) 1f else 0.3f
      binding.ivAnswerNext.alpha = if (navigationInfo.hasNext) 1f else 0.3f
      binding.ivAnswerPrev.setSafeClickListener {
        // Switching is refused with a toast while an answer is streaming, so the list is not
        // swapped mid-stream.
        if (isStreaming()) {
          ToastUtils.showToast(StringRes.switchAnswerBlocked)
          return@setSafeClickListener
        }
        if (navigationInfo.hasPrevious) {
          navigationInfo.previousSiblingId?.let { messageId ->
            onMessageAction?.invoke(item, messageId, false)
          }
        }
      }
      binding.ivAnswerNext.setSafeClickListener {
        if (isStreaming()) {
          ToastUtils.showToast(StringRes.switchAnswerBlocked)
          return@setSafeClickListener
        }
        if (navigationInfo.hasNext) {
          navigationInfo.nextSiblingId?.let { messageId ->
            onMessageAction?.invoke(item, messageId, false)
          }
        }
      }
    }

    // payload 里已带局部信息
    override fun bindItemWithPayloads(
      holder: BindingViewHolder<ViewBinding>,
      item: TopicMessage?,
      position: Int,
      payloads: List<Any>
    ) {
      // Only topic chat rows and file title rows react to payloads, and unknown payload strings
      // are ignored. "favoriteLoading" swaps the collect icon for a progress bar; "favorite" or
      // "unfavorite" swaps it back with the matching icon.
      if (holder.binding is LayoutTopicChatBinding) {
        // 直接拿到原来的 binding
        (holder.binding as? LayoutTopicChatBinding)?.let { binding ->
          for (payload in payloads) when (payload) {
            "hide_more" -> {
              binding.tvCancelFile.gone()
              binding.llChatMore.gone()
            }

            "hide_cancel" -> binding.tvCancelFile.gone()
            "favorite", "unfavorite" -> {
              binding.pbCollect.gone()
              binding.ivChatCollect.show()
              val resId = if (payload == "favorite") DrawableIds.collectedIcon
              else DrawableIds.uncollectedIcon
              binding.ivChatCollect.setImageResource(resId)
            }
            "favoriteLoading" -> {
              binding.pbCollect.show()
              binding.ivChatCollect.gone()
            }
            "permissionChanged" -> {
              // Permission changes only toggle the collect frame; the page options were fixed when
              // the template loaded.
              binding.flChatCollect.setVisibleOrGone(hasTopicPermission)
            }
          }
        }
      } else if (holder.binding is LayoutFileTitleBinding) {
        if (payloads.getOrNull(0) == "hide_title") {
          // Clears the flag on the item too, so a later full bind of this row keeps the spacer
          // hidden.
          item?.showEmptyFileTitle = false
          (holder.binding as? LayoutFileTitleBinding)?.viewEmptyTitle.gone()
        }
      }
    }

    /**
     * Switches the think area to its error state. Without a web view the event is tracked
     * directly, because reportEvent needs a web view to describe the URL and page state.
     */
    fun showThinkLoadFailed(item: ChatItemBinding, webView: WebView?, reason: String) {
      item.binding.flThink.ivThinkLoading.gone()
      item.binding.flThink.tvThinkLoadError.show()
      webView?.gone()
      if (webView == null) {
        trackEvent(
          "topic_chat_think_webview",
          mapOf(
            "stage" to "load_failed_terminal",
            "messageId" to (item.message?.id ?: ""),
            "bindingGeneration" to item.bindingGeneration,
            "reason" to reason
          )
        )
        return
      }
      reportEvent("load_failed_terminal", item, webView, mapOf("reason" to reason))
    }

    /**
     * Controls whether the collect button frame is shown on a full bind; the "permissionChanged"
     * payload sets the same frame from hasTopicPermission instead.
     */
    var isRecordingCollect: Boolean = false

    /**
     * Full bind of an assistant row. It sizes and binds the markdown view, wires the action
     * buttons, then fills think steps, status text, answer content, navigators and the
     * deep-research card and page. Status text is settled before the dot loader, whose visibility
     * depends on it.
     */
    fun bindTopicMessage(
        holder: BindingViewHolder<LayoutTopicChatBinding>,
        message: TopicMessage,
        userPosition: Int
    ) {
        val root = holder.binding.root
        root.rebindMessage(message)

        val view = getMarkdownView(holder.binding)
        view.run {
            val targetHeight = getNoIndex(message.finalHtmlHeight)
            // layoutParams is reassigned only when the height differs, avoiding a layout request
            // on every bind.
            if (layoutParams.height != targetHeight) {
                layoutParams = layoutParams.apply { height = targetHeight }
            }
        }
        // The holder is stored as the root tag so code holding only the view can reach it.
        holder.binding.root.tag = holder

        createRenderBinding(holder, message, view).bind(holder)
        val isEditing = bindEditState(holder, message)

        val isThinkMode = message.mode == "think-research"
        // The deep-research card and page apply only to think-research messages that already carry
        // extra content.
        val isSuccessDeepThink = isThinkMode && message.content?.extra != null

        // Update collect icon state based on articleId
        val iconCollect = if (!message.articleId.isNullOrEmpty()) {
            DrawableIds.collectedIcon
        } else {
            DrawableIds.uncollectedIcon
        }
        holder.binding.ivChatCollect.setImageResource(iconCollect)

        //复制
        holder.binding.ivChatCopy.setOnThrottledClick {
            // Buttons read the message at the holder's position at click time rather than the
            // captured message, so a moved row reports its current data and a removed row reports
            // nothing.
            val posData = getMessageAtStatic(this@TopicChatAdapter, holder.absoluteAdapterPosition)
            posData?.let {
                onRetry?.invoke(
                    "copy",
                    getDataPositionStatic(this@TopicChatAdapter, holder),
                    it
                )
            }
        }
        //重试
        holder.binding.ivChatRefresh.setOnThrottledClick {
            val posData = getMessageAtStatic(this@TopicChatAdapter, holder.absoluteAdapterPosition)
            posData?.let {
                onRetry?.invoke(
                    "refresh",
                    getDataPositionStatic(this@TopicChatAdapter, holder),
                    it
                )
            }
        }
        //收藏
        holder.binding.flChatCollect.setVisibleOrGone(isRecordingCollect)
        holder.binding.ivChatCollect.setOnThrottledClick {
            val posData = getMessageAtStatic(this@TopicChatAdapter, holder.absoluteAdapterPosition)
            posData?.let {
                onRetry?.invoke(
                    "collect",
                    getDataPositionStatic(this@TopicChatAdapter, holder),
                    it
                )
            }
        }
        //删除
        holder.binding.ivChatDelete.setOnThrottledClick {
            val posData = getMessageAtStatic(this@TopicChatAdapter, holder.absoluteAdapterPosition)
            posData?.let {
                onRetry?.invoke(
                    "delete",
                    getDataPositionStatic(this@TopicChatAdapter, holder),
                    it
                )
            }
        }
        //分享
        holder.binding.ivChatShare.setOnThrottledClick {
            val posData = getMessageAtStatic(this@TopicChatAdapter, holder.absoluteAdapterPosition)
            posData?.let {
                onRetry?.invoke(
                    "share",
                    getDataPositionStatic(this@TopicChatAdapter, holder),
                    it
                )
            }
        }
        //更多
        holder.binding.ivChatMore.setOnThrottledClick {
            val posData = getMessageAtStatic(this@TopicChatAdapter, holder.absoluteAdapterPosition)
            posData?.let {
                onRetry?.invoke(
                    "more",
                    getDataPositionStatic(this@TopicChatAdapter, holder),
                    it
                )
            }
        }

        holder.binding.flThink.tvFinalAnswer.setOnThrottledClick {
            onPositionChanged?.invoke(holder.absoluteAdapterPosition)
        }
        //取消文件附件
        holder.binding.tvCancelFile.setOnThrottledClick {
            // Setting isDeepThinkEnabled keeps the cancel button hidden on all later binds, not
            // just on this row.
            setStreaming2(true)
            holder.binding.tvCancelFile.gone()
            val posData = getMessageAtStatic(this@TopicChatAdapter, holder.absoluteAdapterPosition)
            posData?.let {
                onRetry?.invoke(
                    "cancelFile",
                    getDataPositionStatic(this@TopicChatAdapter, holder),
                    it
                )
            }
        }

        val responseStep = message.responseStep
        val isThinkModeStep = message.mode == "think-research"

        // The step panel shows when there is a step response and either the message is in
        // think-research mode or the answer is still empty.
        holder.binding.clThinkStep.setVisibleOrGone(
            responseStep != null && (isThinkModeStep || message.answer.isEmpty())
        )

        if (responseStep != null) {
            holder.binding.llThinkTime.setVisibleOrGone(isThinkModeStep && responseStep.steps.isNotEmpty())
            // Outside think-research mode the title shows the duration in seconds with one
            // decimal, e.g. a duration of 1500 ms gives 1.5.
            holder.binding.tvThinkTime.text = if (isThinkModeStep) {
                "研究思路"
            } else {
                "思考了 ${"%.1f".format(responseStep.duration / 1000f)}s"
            }

            if (isThinkModeStep) {
                holder.binding.tvThinkStepSingle.gone()
                holder.binding.rvSteps.setVisibleOrGone(message.isStepExpand != false)
                holder.binding.ivStepExpand.show()

                (holder.binding.rvSteps.adapter as? StepAdapter)?.let {
                    it.maskDisabled = message.isAnswerEnd
                    it.setData(responseStep.steps)
                }

                // A null isStepExpand counts as expanded; the arrow rotates to -180 degrees when
                // expanded and 0 when collapsed.
                val isExpand = message.isStepExpand != false
                holder.binding.ivStepExpand.rotation = if (isExpand) -180f else 0f
                holder.binding.rvSteps.setVisibleOrGone(isExpand)
            } else {
                holder.binding.rvSteps.gone()
                holder.binding.ivStepExpand.gone()

                val steps = responseStep.steps
                if (steps.isNotEmpty()) {
                    holder.binding.tvThinkStepSingle.show()
                    // Any earlier step job of this row is cancelled before a new one starts, so an
                    // old job cannot overwrite the text.
                    loadJobs.remove(holder.binding.root)?.cancel()

                    // While the answer streams, the latest step is shown under a mask; once it
                    // ends, the first step is shown without the mask. The check-mark character is
                    // removed and whitespace trimmed in both cases.
                    if (!message.isAnswerEnd) {
                        holder.binding.slThinkStepMask.show()
                        val job = scope.launchJob {
                            holder.binding.tvThinkStepSingle.text =
                                steps.lastOrNull()?.text?.replace("☑", "")?.trim() ?: ""
                        }
                        loadJobs[holder.binding.root] = job
                    } else {
                        holder.binding.slThinkStepMask.gone()
                        holder.binding.tvThinkStepSingle.text = steps.firstOrNull()?.text?.replace("☑", "")?.trim() ?: ""
                    }
                } else {
                    holder.binding.slThinkStepMask.gone()
                    holder.binding.tvThinkStepSingle.text = ""
                    holder.binding.tvThinkStepSingle.gone()
                }
            }
        } else {
            // No step response: a leftover job from an earlier message on this row is cancelled.
            val job = loadJobs.remove(holder.binding.root)
            job?.cancel()
        }

        // A height of 0 means the spacer has not been sized yet, so it gets the full empty-title
        // height once.
        if (holder.binding.emptyView.height == 0) {
            holder.binding.emptyView.updateLayoutParams<ViewGroup.LayoutParams> {
                height = emptyTitleHeight
            }
        }

        holder.binding.emptyView.setVisibleOrGone(isWip(message.isAnswerEnd, message.status))
        val loadFailCount = loadFailCounts[holder.binding.root] ?: 0
        // More than one consecutive load failure switches the row to the retry state.
        val shouldShowLoadFailure = loadFailCount > 1
        val shouldShowTerminalEmptyFallback =
            TopicMessageMergeHelper.shouldShowTerminalEmptyFallback(message)
        val shouldShowTimeoutFailure = !shouldShowTerminalEmptyFallback &&
            streamIndex(view, message)
        val shouldShowStoppedOrError = message.isStoped ||
            message.status == MessageStatus.ERROR.status ||
            shouldShowLoadFailure ||
            shouldShowTerminalEmptyFallback ||
            shouldShowTimeoutFailure
        holder.binding.tvStoped.setVisibleOrGone(shouldShowStoppedOrError)
        // Only one message is shown, in this priority order: load failure, user stop, no-result
        // fallback, render timeout, then the generic error. A stopped message with 2 load failures
        // therefore shows the retry text.
        when {
            shouldShowLoadFailure -> {
                holder.binding.tvStoped.text = "加载失败，点击重试"
                holder.binding.tvStoped.setOnClickListener {
                    onExpandClick(holder, message, it)
                }
            }

            message.isStoped -> {
                holder.binding.tvStoped.text = "您已主动终止"
                holder.binding.tvStoped.setOnClickListener(null)
            }

            shouldShowTerminalEmptyFallback -> {
                holder.binding.tvStoped.text = "未搜索到相关内容"
                holder.binding.tvStoped.setOnClickListener(null)
            }

            shouldShowTimeoutFailure -> {
                holder.binding.tvStoped.text = getErrorMessage("content_render_timeout")
                holder.binding.tvStoped.setOnClickListener {
                    onCollapseClick(holder, message, it)
                }
            }

            else -> {
                holder.binding.tvStoped.text = "抱歉，出了一点问题。"
                holder.binding.tvStoped.setOnClickListener(null)
            }
        }

        // Show the content view once the message is finished or has renderable content
        val hasRenderableBody = TopicMessageMergeHelper.hasRenderableBody(message)
        // The content view stays hidden under the no-result fallback; otherwise it shows once the
        // message is finished or has a body.
        view.setWebViewVisible(
            !shouldShowTerminalEmptyFallback &&
                (message.status == MessageStatus.FINISHED.status || hasRenderableBody)
        )
        holder.binding.tvResponse.gone()


        // The dot loader shows only while both the content view and the status text are gone.
        val showDotLoading = view.isGone && holder.binding.tvStoped.isGone
        holder.binding.dotLoadingView.setVisibleOrGone(showDotLoading)
        if (!shouldShowLoadFailure && !shouldShowTerminalEmptyFallback &&
            (hasRenderableBody || message.isStoped || message.isAnswerEnd)
        ) {
            // A tag of true means the template page reported it loaded, so content is pushed
            // straight in; otherwise rendering waits for the page to become ready.
            val jsonContent = view.tag as? Boolean
            if (jsonContent == true) {
                bindWebViewContent(view, message)
            } else if (hasRenderableMessage(message)) {
                n2(holder, message)
            }
        } else if (!shouldShowLoadFailure && !shouldShowTerminalEmptyFallback &&
            hasRenderableMessage(message)
        ) {
            n2(holder, message)
        }
        holder.binding.llChatMore.setVisibleOrGone(message.isAnswerEnd && message.showMorePanel)

        //Show cancel file button if there's a pending file and final answer exists
        holder.binding.tvCancelFile.setVisibleOrGone(
            message.isAnswerEnd &&
                    message.showMorePanel &&
                    pendingFile != null &&
                    !isDeepThinkEnabled &&
                    allowScroll
        )

        bindAnswerNavigator(holder.binding, message)
        holder.binding.flDeepThink.setVisibleOrGone(message.mode == "think-research")


        holder.binding.flThink.root.setVisibleOrGone(isSuccessDeepThink)
        // The AppPreferences flag chooses the native card (kept invisible rather than gone when
        // off) or the web page version of the deep-research view.
        holder.binding.clDeepThinkCard.root.setVisibleOrInvisible(AppPreferences.deepThinkCard && isSuccessDeepThink) //DeepThinkCard UI
        holder.binding.clDeepThink.setVisibleOrGone(AppPreferences.deepThinkCard.not() && isSuccessDeepThink) //WebPage UI

        //empty状态的think
        holder.binding.emptyThinkView.setVisibleOrGone(isSuccessDeepThink && (message.isStoped.not() || message.isAnswerEnd.not()))

        if (isSuccessDeepThink) {
            // Editing forces a reload of the think page; without it, reloadWebView reloads only
            // when the binding is stale or a started page failed.
            reloadWebView(resolveWebView(holder.binding), isEditing)
        } else {
            resetWebView(resolveWebView(holder.binding), holder.binding)
        }

        if (isSuccessDeepThink) {
            val usage = message.content?.extra?.usage
            if (usage != null) {
                holder.binding.flThink.tvBurnValue.text = TimeUtils.formatBurn(usage.burn)
                holder.binding.flThink.tvTimeValue.text = TimeUtils.formatTime(usage.time).toString()
                holder.binding.flThink.tvSourceValue.text = usage.sources.toString()
                holder.binding.flThink.tvRunningValue.text = usage.remaining.toString()
            }

            // Send node connections that were not sent yet to the ready page
            message.content?.extra?.connections?.let { nodes ->
                nodes.filter { !it.hasSend }.forEach { data ->
                    val webView = resolveWebView(holder.binding)
                    val jsonContent = webView.tag as? Boolean
                    if (jsonContent == true) {
                        data.hasSend = true
                        postMessage(
                            BaseH5Req(
                                data.type ?: "relationChange",
                                data
                            ), webView
                        )
                    }
                }
            }

            message.content?.extra?.thinkSearchStepMetas?.let { metas ->
                val allQuestions = metas.flatMap { it.questions }
                // Unlike connections, questions are not filtered by hasSend here, so each bind
                // while the page is ready posts every question that has links.
                allQuestions.forEach { question ->
                    val data = question.asUpdateNodeRefData()
                    val webView = resolveWebView(holder.binding)
                    val jsonContent = webView.tag as? Boolean
                    if (jsonContent == true && data.links.isNotEmpty()) {
                        question.hasSend = true
                        postMessage(
                            BaseH5Req(
                                "updateNodeRef",
                                data
                            ), webView
                        )
                    }
                }
            }

            holder.binding.flThink.tvFinalAnswer.setVisibleOrGone(message.isAnswerEnd)
            if (message.content?.extra?.isFinished == true) {
                holder.binding.root.cancelViewJobs()
                if (message.isStoped) {
                    bindDeepThinkHeader(holder.binding, "已终止，可编辑后重新发起", true)
                } else {
                    bindDeepThinkHeader(holder.binding, "Deep research done！", true)
                }
            } else {
                // While research is running, only a first connection of type relationChange or
                // relationUpdate updates the card with its child node.
                val nodes = message.content?.extra?.connections
                val data = nodes?.firstOrNull()
                if (data?.type == "relationChange" || data?.type == "relationUpdate") {
                    data?.child?.let { node ->
                        bindDeepThinkCard(holder.binding, message, node)
                    }
                }
                // The header job starts once per row root and is reused until that row's jobs are
                // cancelled.
                if (heightJobs[holder.binding.root] == null) {
                    bindDeepThinkHeader(holder.binding, "Starting research", false)
                    heightJobs[holder.binding.root] = scope.launchJob {
                        bindDeepThinkHeader(holder.binding, "Starting research", false)
                    }
                }
            }
            // A stopped think-research message hides the placeholder and tells the page thinking
            // stopped.
            if (message.isStoped && message.mode == "think-research") {
                holder.binding.emptyThinkView.gone()
                postMessage(BaseH5Req("thinkingStopped"), resolveWebView(holder.binding))
            }
        }
    }

    /**
     * These task and state maps are emptied by releaseAll, which first unposts every stored
     * runnable from its view.
     */
    val fallbackTasks: MutableMap<String, FallbackTask> = LinkedHashMap()
    val rootRetryCounts = IdentityHashMap<View, Int>()
    val renderTimers: MutableMap<Long, DelayedTask> = LinkedHashMap()
    val renderStates: MutableMap<Long, RenderTaskState> = LinkedHashMap()
    val thinkTimers: MutableMap<Long, DelayedTask> = LinkedHashMap()
    val thinkStates: MutableMap<Long, ThinkTaskState> = LinkedHashMap()

    interface WebViewBridge {
        val message: TopicMessage?

        val holder: BindingViewHolder<out ViewBinding>?

        val generation: Long
    }

    /**
     * A recycled holder keeps its views for reuse. Only the per-row state is dropped: queued
     * tasks, attempts, bound page, failure count and bound message. The markdown view is stopped
     * rather than destroyed, and the think web view is detached from its bridge and blanked.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder is BindingViewHolder<*>) {
            // 处理系统消息的 MarkdownView
            val systemMessageBinding = holder.binding as? LayoutChatSystemMessageBinding
            systemMessageBinding?.let {
                val markdownView = getMarkdownView(it)
                cancelTasksForView(markdownView)
                webViewAttempts.remove(markdownView)
                boundPageIds.remove(markdownView)
                destroyMarkdownView(markdownView)
                loadFailCounts.remove(it.root)
                boundMessages.remove(it.root)
            }

            // Assistant rows additionally cancel their coroutine jobs and free the think web
            // view's generation.
            val binding = holder.binding as? LayoutTopicChatBinding
            if (binding != null) {
                val webView = resolveWebView(binding)

                // 停止 MarkdownView 加载并重置状态
                val markdownView = getMarkdownView(binding)
                cancelTasksForView(markdownView)
                webViewAttempts.remove(markdownView)
                boundPageIds.remove(markdownView)
                destroyMarkdownView(markdownView)
                loadFailCounts.remove(binding.root)
                boundMessages.remove(binding.root)

                // 取消该 Item 内部的异步加载 Job
                cancelViewJobs(binding.root)
                messageByView.remove(binding.root)
                loadJobs.remove(binding.root)?.cancel()
                val callback = webView.getTag(ViewTags.adapterTag) as? ChatItemBinding
                callback?.let {
                    it.setHolder(null)
                    bindingTracker2.clear(webView, it.generation)
                }

                // 将 WebView 归零
                resetWebView(webView, binding)
            }
        }
    }

    /**
     * Resets the think area to its loading look and marks the think web view as not ready (tag
     * false) until its page reports loaded again.
     */
    fun resetThinkState(callback: ChatItemBinding?, allThinkContent: WebView) {
        // 隐藏错误提示
        callback?.binding?.flThink?.tvThinkLoadError?.gone()
        // 显示加载动画
        callback?.binding?.flThink?.ivThinkLoading?.show()
        // 重置思考内容 WebView
        allThinkContent.gone()
        allThinkContent.tag = false
    }

    /**
     * Transient view state is copied onto the new items first. DiffUtil needs unique stable ids,
     * so duplicates in either list force a full replacement. Otherwise the diff is computed on the
     * two snapshots, the data is swapped, and only then are updates dispatched, so notifications
     * match the new list.
     */
    fun updateMessages(messages: List<TopicMessage>) {
        val oldList = data.toList()
        val newList = messages.toList()
        TopicMessageMergeHelper.copyTransientStateIfStableIdsUnique(oldList, newList)
        val hasDuplicateIds = TopicMessageMergeHelper.hasDuplicateStableIds(oldList) ||
                TopicMessageMergeHelper.hasDuplicateStableIds(newList)
        prepareMessageUpdate(oldList, newList, hasDuplicateIds)
        // 存在重复的稳定 ID 时无法做差分，直接整体替换
        if (hasDuplicateIds) {
            setNewData(newList)
            return
        }
        val diffResult = DiffUtil.calculateDiff(TopicMessageDiffCallback(oldList, newList))
        replaceData(newList, true)
        diffResult.dispatchUpdatesTo(listUpdateCallback())
    }

    /**
     * When a row view starts showing a different message, its jobs for the old one are cancelled
     * before the new message is recorded.
     */
    fun trackBoundMessage(view: View, message: TopicMessage) {
        val previous = messageByView[view]
        // 绑定的消息变了，取消旧消息的任务
        if (previous != null && !TopicMessageMergeHelper.isSameMessage(previous, message)) {
            cancelViewJobs(view)
            loadJobs.remove(view)?.cancel()
        }
        messageByView[view] = message
    }

    /**
     * A replacement view for this row is re-attached to the layout before it is returned; without
     * one, the layout's original think web view is used.
     */
    fun resolveWebView(binding: LayoutTopicChatBinding): WebView {
        val webView = rootToWebView[binding.root]
        if (webView != null) {
            attachThinkWebView(binding, webView)
            return webView
        }
        return binding.flThink.thinkWebView
    }

    fun bindFileFinish(
        binding: LayoutFileFinishBinding,
        item: TopicMessage,
        position: Int
    ) {
    }

    /**
     * Tears down every web view the adapter knows of. Views are gathered into identity sets first,
     * because a view can appear in more than one registry and must be released once. All posted
     * runnables and jobs are removed before the views are destroyed, so none fires on a destroyed
     * view.
     */
    fun releaseAll() {
        // 收集所有 MarkdownView
        val markdownViews = IdentityHashMap<MarkdownView, Boolean>()
        markdownReady.keys.forEach { markdownViews[it] = true }
        this.markdownViews.values.forEach { markdownViews[it] = true }

        // 收集所有 WebView
        val webViews = IdentityHashMap<WebView, Boolean>()
        webViewReady.keys.forEach { webViews[it] = true }
        rootToWebView.values.forEach { webViews[it] = true }

        pendingTasks.forEach { (webView, runnable) -> webView.removeCallbacks(runnable) }
        pendingTasks.clear()

        fallbackTasks.forEach { (key, task) ->
            task.view.removeCallbacks(task.runnable)
            renderFallbackTracker.cancel(key)
        }
        fallbackTasks.clear()
        renderTimers.values.forEach { it.view.removeCallbacks(it.runnable) }
        renderTimers.clear()
        renderStates.clear()
        thinkTimers.values.forEach { it.view.removeCallbacks(it.runnable) }
        thinkTimers.clear()
        thinkStates.clear()
        pendingCallbacks.values.forEach { it.webView.removeCallbacks(it.runnable) }
        pendingCallbacks.clear()
        pendingDeepTasks.values.forEach { it.webView.removeCallbacks(it.runnable) }
        pendingDeepTasks.clear()

        // 清理所有 Job
        renderJobs.values.toList().forEach { it.cancel() }
        heightJobs.values.toList().forEach { it.cancel() }
        loadJobs.values.toList().forEach { it.cancel() }
        renderJobs.clear()
        heightJobs.clear()
        messageByView.clear()
        loadJobs.clear()

        // 停止并释放所有 MarkdownView 和 WebView
        markdownViews.keys.toList().forEach { releaseMarkdownView(it) }
        webViews.keys.toList().forEach { releaseWebView(it) }

        // 清理强引用集合
        this.webViewAttempts.clear()
        this.webViewStartTimes.clear()
        this.boundPageIds.clear()
        loadFailCounts.clear()
        boundMessages.clear()
        rootRetryCounts.clear()
        this.markdownViews.clear()
        this.rootToWebView.clear()
        markdownReady.clear()
        webViewReady.clear()
    }

    /**
     * Classifies a URL for event logs: null or empty gives "empty", about:blank gives
     * "about_blank", then expected page, same-origin other page, or "other".
     */
    fun classifyUrl(url: String?): String {
        if (url.isNullOrEmpty()) return "empty"
        if (url == "about:blank") return "about_blank"
        return when {
            // The expected-page check runs before the same-origin check, so the expected page is
            // never reported as "dalrarix_other".
            SearchWebViewBindingTracker.matchesExpectedUrl(expectedPageUrl(), url) -> "expected"
            SearchWebViewBindingTracker.isSameOrigin(
                "https://chat.example",
                url
            ) -> "dalrarix_other"

            else -> "other"
        }
    }

    /**
     * The empty spacer shows only on the last item when its showEmptyFileTitle flag is set. The
     * title shows the response text cut to 12 characters.
     */
    fun bindFileTitle(
        holder: BindingViewHolder<LayoutFileTitleBinding>,
        item: TopicMessage,
        position: Int
    ) {
        if (holder.binding.viewEmptyTitle.height == 0) {
            val layoutParams = holder.binding.viewEmptyTitle.layoutParams
            layoutParams.height = emptyTitleHeight
            holder.binding.viewEmptyTitle.layoutParams = layoutParams
        }
        setVisibleOrGone(
            view = holder.binding.viewEmptyTitle,
            visible = position == data.size - 1 && item.showEmptyFileTitle
        )
        holder.binding.tvFileTitle.text =
            "——与“${truncate(item.responseText, 12)}”对话——"
    }

    /**
     * Only detaches the view's bridge from its holder, frees its generation and stops loading; the
     * view stays alive for reuse.
     */
    fun destroyMarkdownView(view: MarkdownView) {
        webViewStartTimes.remove(view)
        val chatInterface = view.getTag(ViewTags.adapterTag) as? ChatInterface
        chatInterface?.let {
            it.setHolder(null)
            bindingTracker.clear(view, it.generation)
        }
        runCatching {
            view.stopLoading()
        }
    }

    /**
     * Options for the markdown template, all as strings. CODE_LANGUAGES is the JSON of the
     * configured run-code languages, or "[]" when none are configured.
     */
    fun buildRenderOptions(): Map<String, String> {
        val upgradeConfig = ViewModelLocator.instance.get(AppViewModel::class.java)
            .upgradeConfig
        val runCode = upgradeConfig?.extraParam?.runCode
        val codeLanguages = runCode?.let { GsonExt.gson(true).toJson(it.languages) }

        return mapOf(
            "isAppendEnd" to true.toString(),
            "isNeedListenBtn" to false.toString(),
            "shouldAddExtraOptions" to true.toString(),
            "isTopic" to true.toString(),
            "hasTopicPermission" to hasTopicPermission.toString(),
            "CODE_LANGUAGES" to (codeLanguages ?: "[]")
        )
    }

    /**
     * Returns the bridge for this row's markdown view. The existing bridge is reused when it is
     * bound to the same message with a valid generation, and either the row has failed more than
     * once or the view is still on the expected page. Otherwise a new generation and bridge are
     * installed, and the page is reused or the template reloaded depending on resolveState.
     */
    fun bindChatInterface(
        holder: BindingViewHolder<out ViewBinding>,
        item: TopicMessage,
        webView: MarkdownView,
        shouldSetContent: Boolean
    ): ChatInterface {
        val existingInterface = webView.getTag(ViewTags.adapterTag) as? ChatInterface
        val rootView = holder.binding.root
        // 只有内容真正变化时才重置异常状态机，避免列表复用时误清除重试/失败计数。
        if (MessageUtils.isMessageChanged(boundMessages[rootView], item)) {
            loadFailCounts.remove(rootView)
            updateStoppedState(holder.binding, item)
        }

        // 写入最新消息，供 attach 回调判断当前 View 是否仍在展示这条数据。
        boundMessages[rootView] = item
        // 相同消息且 generation 仍有效时，直接复用现有 Interface，避免重复加载或重复重建绑定。
        if (existingInterface != null && existingInterface.message != null && TopicMessageMergeHelper.isSameMessage(existingInterface.message!!, item) && existingInterface.generation > 0L) {
            val hasAttachError = (loadFailCounts[rootView] ?: 0) > 1
            if (hasAttachError ||
                bindingTracker.isExpectedPage(webView, existingInterface.generation, webView.url)
            ) {
                existingInterface.setHolder(holder)
                return existingInterface
            }
        }

        existingInterface?.message?.let { logMessageBinding(it) }
        cancelPendingTask(webView)
        webViewStartTimes.remove(webView)
        if (existingInterface == null || existingInterface.message == null || !TopicMessageMergeHelper.isSameMessage(existingInterface.message!!, item)) {
            webViewAttempts.remove(webView)
        }
        // 摘除旧绑定，避免旧 Interface 在复用阶段继续指向 holder。
        existingInterface?.setHolder(null)
        // Facts about the old generation are read before bind replaces it, because the tracker
        // answers per generation.
        val hadLoadError = existingInterface != null && existingInterface.generation > 0L &&
                bindingTracker.hasLoadFailed(webView, existingInterface.generation)
        val pageReadyForOldGeneration = existingInterface != null &&
                bindingTracker.isReady(webView, existingInterface.generation) &&
                bindingTracker.isExpectedPage(webView, existingInterface.generation, webView.url)
        val bindResult = bindingTracker.bind(webView, "https://chat.example")
        val generation = bindResult.generation
        boundPageIds[webView] = generation
        // A plain tag of false means the template has not yet reported loaded for the new
        // generation.
        webView.setTag(false)
        val jsObject = ChatInterface(webView, item, generation, holder.binding)
        jsObject.setHolder(holder)
        // The previous bridge object is removed first so the page can only call the new one.
        webView.removeJavascriptInterface("markdownHandler")
        webView.addJavascriptInterface(jsObject, "markdownHandler")
        webView.setTag(ViewTags.adapterTag, jsObject)
        webView.setWebViewClient(
            MarkdownWebViewClient(jsObject, this@TopicChatAdapter, generation, webView)
        )
        val currentUrl = webView.url
        val currentUrlIsExpectedPage =
            SearchWebViewBindingTracker.matchesExpectedUrl("https://chat.example", currentUrl)
        // A progress of 100 with the expected URL means the page is already fully loaded and can
        // be reused.
        val pageLoadedForExpectedUrl =
            currentUrlIsExpectedPage && webView.progress == 100
        val decision = resolveState(
            canReusePageForSameMessage = pageReadyForOldGeneration,
            pageLoadedForExpectedUrl = pageLoadedForExpectedUrl,
            hadLoadError = hadLoadError,
            currentUrlIsExpectedPage = currentUrlIsExpectedPage,
            allowUpdateContent = true
        )
        // When the page is kept, its start and, if already loaded, its initialization are recorded
        // for the new generation, and the tag is set to true so content can be pushed at once.
        if (!decision.shouldReload && currentUrlIsExpectedPage) {
            bindingTracker.markPageStarted(webView, generation)
            if (decision.pageAlreadyLoaded) {
                bindingTracker.markPageInitialized(webView, generation)
                webView.setTag(true)
            }
        }
        // The template is reloaded only when the caller allows setting content and the decision
        // requires a reload.
        if (shouldSetContent && decision.shouldReload) {
            webView.stopLoading()
            webView.loadTemplate(buildRenderOptions())
        }

        val hasContent = TopicMessageMergeHelper.hasRenderableBody(item)
        setWebViewVisible(webView, hasContent)
        return jsObject
    }

    /**
     * Frees the think web view: it detaches the bridge, cancels its tasks and generation, hides
     * the error, clears the retry count and navigates to about:blank. Navigation happens only when
     * the view is on some other page, and failures are ignored.
     */
    fun resetWebView(webView: WebView, binding: LayoutTopicChatBinding) {
        val callback = webView.getTag(ViewTags.adapterTag) as? ChatItemBinding
        if (callback != null) {
            callback.setHolder(null)
            // immediateFinish = true also drops the render check for this generation.
            cancelRenderTask(webView, callback.generation, immediateFinish = true)
            cancelWebViewTasks(webView, callback.generation)
            bindingTracker2.clear(webView, callback.generation)
        }
        binding.flThink.tvThinkLoadError.gone()
        rootRetryCounts.remove(binding.root)
        runCatching {
            val url = webView.url.orEmpty()
            if (url.isNotEmpty() && url != "about:blank") {
                webView.tag = false
                webView.stopLoading()
                webView.loadUrl("about:blank")
            }
        }
    }

    var onThinkWebViewEvent: ((Int, WebView, TopicMessage, String) -> Unit)? = null
    var lastMessageKey: String = ""

    /**
     * Reports list statistics at most once per second, e.g. a call 600 ms after the last report is
     * skipped, while one 1000 ms after it goes through.
     */
    fun reportListRefresh(oldList: List<TopicMessage>, newList: List<TopicMessage>, hasDuplicateStableIds: Boolean) {
        val now = System.currentTimeMillis()
        val emptyIdCount = newList.count { it.id.isEmpty() }
        
        // 频率限制：一秒内最多上报一次
        if (now - lastRefreshTime < 1000) return
        lastRefreshTime = now

        val baseData = mapOf(
            "oldSize" to oldList.size,
            "newSize" to newList.size,
            "emptyIdCount" to emptyIdCount,
            "oldEmptyIdCount" to oldList.count { it.id.isEmpty() },
            "assistantCount" to newList.count { it.role == "ASSISTANT" },
            "userCount" to newList.count { it.role == "USER" },
            "hasDuplicateStableIds" to hasDuplicateStableIds,
            "conversationId" to (newList.lastOrNull()?.conversationId ?: "")
        )
        "topic_chat_list_refresh".trackEvent(baseData)
    }

    /**
     * Sends one think web view event with message, generation, URL class and page flags. Entries
     * in extra are added last, so they override base keys with the same name.
     */
    fun reportEvent(stage: String, source: BindingSnapshot, webView: WebView, extra: Map<String, Any?>) {
        val data = hashMapOf<String, Any?>(
            "stage" to stage,
            "messageId" to (source.message?.id ?: ""),
            "conversationId" to source.message?.conversationId,
            "messageStatus" to source.message?.status,
            "isAnswerEnd" to source.message?.isAnswerEnd,
            "mode" to source.message?.mode,
            "bindingGeneration" to source.generation,
            "webViewUrlState" to classifyUrl(webView.url),
            "webViewReady" to bindingTracker.isReady(webView, source.generation),
            "hasLoadFailed" to bindingTracker.hasLoadFailed(webView, source.generation),
            "hasPageStarted" to bindingTracker.hasPageStarted(webView, source.generation)
        )
        data.putAll(extra)
        "topic_chat_think_webview".trackEvent(data)
    }

    /**
     * Mirrors the answer navigator for user questions, but reacts to double taps and passes true
     * as the question flag to onMessageAction.
     */
    fun bindQuestionNavigator(binding: LayoutTopicChatUserBinding, item: TopicMessage) {
        val info = item.userNavigationInfo
        // 只有回答已结束且同辈数量 > 1 时才显示切页器
        val showNavigator = item.isAnswerEnd && info != null && info.siblingCount > 1
        
        binding.llQuestionNavigator.setVisibleOrGone(showNavigator)
        
        if (showNavigator && info != null) {
            binding.tvQuestionIndex.text = "${info.displayIndex}/${info.siblingCount}"
            binding.ivQuestionPrev.alpha = if (info.hasPrevious) 1f else 0.3f
            binding.ivQuestionNext.alpha = if (info.hasNext) 1f else 0.3f

            binding.ivQuestionPrev.setOnDoubleClick {
                if (isStreaming()) {
                    ToastUtils.showToast(StringRes.answer_in_progress_tip)
                    return@setOnDoubleClick
                }
                if (info.hasPrevious) {
                    info.previousSiblingId?.let { id ->
                        onMessageAction?.invoke(item, id, true)
                    }
                }
            }
            binding.ivQuestionNext.setOnDoubleClick {
                if (isStreaming()) {
                    ToastUtils.showToast(StringRes.answer_in_progress_tip)
                    return@setOnDoubleClick
                }
                if (info.hasNext) {
                    info.nextSiblingId?.let { id ->
                        onMessageAction?.invoke(item, id, true)
                    }
                }
            }
        }
    }

    /**
     * Builds a render key from the message id and role, e.g. id "42" with role USER gives
     * "md:42:USER". An empty id falls back to the object's identity hash, matching the second form
     * released in logMessageBinding.
     */
    fun messageCacheKey(item: TopicMessage): String {
        val identity = item.id.takeIf(String::isNotEmpty) ?: "object:${System.identityHashCode(item)}"
        return "md:$identity:${item.role}"
    }

    /**
     * Binds a system message. More than MD_ERROR_MAX_RETRY failures shows a retry text that clears
     * the count and renders again; a render timeout shows a retry too. If the page is already
     * loaded (tag true), content is pushed immediately, otherwise rendering is scheduled.
     */
    fun bindSystemMessage(holder: BindingHolder<LayoutChatSystemMessageBinding>, message: TopicMessage, position: Int) {
        val binding = holder.binding
        val textContent = message.content?.text ?: ""
        val mdView = getMarkdownView(binding)
        createChatInterface(holder, message, mdView).setAdapterHolder(holder)
        val errorCount = loadFailCounts[binding.root] ?: 0
        val showFinalError = errorCount > MD_ERROR_MAX_RETRY
        val showRenderTimeout = isRenderTimedOut(mdView, message)
        binding.tvStoped.setVisibleOrGone(showFinalError || showRenderTimeout)
        if (showFinalError) {
            binding.tvStoped.text = "加载失败，点击重试"
            binding.tvStoped.setOnClickListener {
                loadFailCounts.remove(holder.binding.root)
                scheduleRender(holder, message)
            }
        } else if (showRenderTimeout) {
            binding.tvStoped.text = MessageUtils.getErrorMessage("content_render_timeout")
            binding.tvStoped.setOnClickListener {
                scheduleRender(holder, message)
            }
        }
        mdView.setWebViewVisible(textContent.isNotEmpty())
        if (!showFinalError && textContent.isNotEmpty() && (mdView.tag as? Boolean) == true) {
            bindWebViewContent(mdView, message)
            return
        }
        if (!showFinalError && textContent.isNotEmpty()) scheduleRender(holder, message)
    }

    /**
     * Swaps a markdown view for a fresh one at the same index. If creating or inserting the new
     * view fails, the old view is put back if needed, the new one destroyed, and null returned. On
     * success, per-view state of the old view is dropped and it is released.
     */
    fun replaceWithMarkdownView(holder: ViewBinding, oldView: MarkdownView): MarkdownView? {
        val parent = oldView.parent as? ViewGroup ?: return null
        val oldIndex = parent.indexOfChild(oldView)
        val newView = runCatching { recreateMarkdownView(oldView, holder) }.getOrNull() ?: return null
        val replaced = runCatching {
            parent.removeView(oldView)
            parent.addView(
                newView,
                oldIndex.takeIf { it in 0..parent.childCount } ?: parent.childCount
            )
        }.isSuccess
        if (!replaced) {
            runCatching {
                if (oldView.parent == null) {
                    parent.addView(oldView, oldIndex)
                }
            }
            runCatching { newView.destroy() }
            return null
        }
        markdownViews[holder.root] = newView
        markdownReady[newView] = true
        webViewAttempts.remove(oldView)
        webViewStartTimes.remove(oldView)
        boundPageIds.remove(oldView)
        releaseMarkdownView(oldView)
        return newView
    }

    /**
     * Updates the card for a node, but not while the bottom group is hidden by a finished header.
     * "thinking" nodes cancel the running job and set text directly, and "control" nodes change
     * nothing. Other nodes restart the content job only when the node id changed or the last job
     * is no longer active.
     */
    fun bindDeepThinkCard(binding: LayoutTopicChatBinding, contextItem: TopicMessage, node: ThinkNode): ViewDeepThinkCardBinding {
        val cardBinding = binding.clDeepThinkCard
        if (cardBinding.groupBottom.isGone) return cardBinding
        when {
            node.status == "thinking" -> {
                renderJobs.remove(binding.root)?.cancel()
                cardBinding.tvTitle.text = node.title
                cardBinding.tvContent.text = node.desc
            }
            node.status == "control" -> return cardBinding
            else -> {
                cardBinding.tvTitle.text = node.title
                
                // 节点变化或任务已结束时才重新启动内容任务
                val id = cardBinding.tvContent.tag as? String
                val existingJob = renderJobs[binding.root]
                
                if (id != node.id || existingJob == null || !existingJob.isActive) {
                    cardBinding.tvContent.tag = node.id
                    renderJobs.remove(binding.root)?.cancel()
                    renderJobs[binding.root] = scope.safeLaunch {
                        cardBinding.tvContent.text = contextItem.content?.text ?: ""
                    }
                }
            }
        }
        return cardBinding
    }

    /**
     * Turns each [[x]] marker into [x] for as many markers as there are references, counting in
     * order. With two references and three markers, the third keeps its double brackets.
     */
    fun formatReferences(reference: String, references: List<SearchParams.ReferenceItem>): String {
        var matchIndex = 0
        return Regex("\\[\\[(.*?)]]").replace(searchViewModel.prepareReferenceText(reference)) { match ->
            val position = matchIndex++
            if (position in references.indices) "[${match.groupValues[1]}]" else match.value
        }
    }

    /**
     * Sets the card title and, when hideBottomContent is true, hides the research line, bottom
     * group and hint, reducing the bottom padding from 20 dp to 8 dp only when they are shown.
     */
    fun bindDeepThinkHeader(
        binding: LayoutTopicChatBinding,
        title: String,
        hideBottomContent: Boolean
    ): ViewDeepThinkCardBinding {
        val cardBinding = binding.clDeepThinkCard
        cardBinding.tvTitle.text = title
        cardBinding.tvResearch.setVisibleOrGone(!hideBottomContent)
        cardBinding.groupBottom.setVisibleOrGone(!hideBottomContent)
        cardBinding.tvHint.setVisibleOrGone(!hideBottomContent)
        cardBinding.clContent.setPadding(
            dp(20),
            dp(20),
            dp(20),
            dp(if (hideBottomContent) 20 else 8)
        )
        return cardBinding
    }

    var lastTime: Long = 0L
    var active: Boolean = false
    var onWebMessage: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var count: Int = 0

    /**
     * Builds a new web view with the old one's id, layout params, visibility, background,
     * overscroll and scrollbar settings. It tries TouchWebView first, then a plain WebView; if
     * both fail it returns null and the old view stays in place. The old view is released before
     * the new one is inserted at its index and configured.
     */
    fun replaceWebView(binding: LayoutTopicChatBinding, webView: WebView): WebView? {
        val oldParent = webView.parent
        val ownerHolder = oldParent as? ViewGroup ?: binding.flThink.root as? ViewGroup
        val insertIndex = (oldParent as? ViewGroup)?.indexOfChild(webView) ?: -1
        val layoutParams = webView.layoutParams
        val context = webView.context
        val id = webView.id
        val visibility = webView.visibility
        val background = webView.background
        val overScrollMode = webView.overScrollMode
        val verticalScrollBar = webView.isVerticalScrollBarEnabled
        val horizontalScrollBar = webView.isHorizontalScrollBarEnabled
        // 优先创建 TouchWebView，失败时退回系统 WebView
        val replacement = runCatching {
            TouchWebView(context).apply {
                this.id = id
                this.layoutParams = layoutParams
                this.visibility = visibility
                this.background = background
                this.overScrollMode = overScrollMode
                isVerticalScrollBarEnabled = verticalScrollBar
                isHorizontalScrollBarEnabled = horizontalScrollBar
            }
        }.getOrNull() ?: runCatching {
            WebView(context).apply {
                this.id = id
                this.layoutParams = layoutParams
                this.visibility = visibility
                this.background = background
                this.overScrollMode = overScrollMode
                isVerticalScrollBarEnabled = verticalScrollBar
                isHorizontalScrollBarEnabled = horizontalScrollBar
            }
        }.getOrNull() ?: return null
        releaseWebView(webView)
        rootToWebView[binding.root] = replacement
        webViewReady[replacement] = true
        // 尽量插回原位置，插入失败时重新挂载
        val inserted = ownerHolder != null && runCatching {
            ownerHolder.addView(replacement, insertIndex.takeIf { it in 0..ownerHolder.childCount }
                ?: ownerHolder.childCount)
        }.isSuccess
        configureWebView(replacement)
        if (!inserted) attachWebView(binding, replacement)
        return replacement
    }

    /**
     * 权限回调通知视图更新
     */
    fun updatePermission(hasPermission: Boolean) {
        // Nothing happens when the permission is unchanged. Otherwise only ASSISTANT rows are
        // notified, with a payload, so they update without a full rebind.
        if (hasTopicPermission == hasPermission) return
        hasTopicPermission = hasPermission

        getData().forEachIndexed { index, item ->
            if (item.role == "ASSISTANT") notifyItemChanged(index, "permissionChanged")
        }
    }

    /**
     * Binds the row's think web view to a message and returns false when an existing binding was
     * kept. A new binding gets a fresh generation, a ChatItemBinding bridge named "nativeHandler"
     * and a WebViewClient. The client ignores callbacks from any other generation or page and
     * drives readiness, failure and renderer recovery.
     */
    fun bindWebView(
        holder: BindingViewHolder<LayoutTopicChatBinding>,
        item: TopicMessage,
        reloadOnRebind: Boolean = false,
    ): Boolean {
        val binding = holder.binding
        val root = binding.root
        val webView = resolveWebView(binding)
        val dagreUrl = getDagreUrl()

        val existingChat = webView.getTag(ViewTags.chatBinding) as? ChatItemBinding
        val isSameMessage = existingChat?.message?.let { message ->
            TopicMessageMergeHelper.isSameMessage(message, item)
        } == true
        val slotCount = slotCounts[root]
        if (existingChat != null && isSameMessage && existingChat.generation > 0L) {
            // An existing binding for the same message is kept when the row is in renderer
            // recovery (count above 1) or its page is current and has not failed, or has started
            // or become ready, unless reloadOnRebind asks for a fresh bind.
            val skipBinding = slotCount != null && slotCount > 1
            val alreadyReadyOrFailed = bindingTracker2.isCurrent(webView, existingChat.generation) &&
                bindingTracker2.run { !hasLoadFailed(webView, existingChat.generation) || hasPageStarted(webView, existingChat.generation) || isReady(webView, existingChat.generation) }
            if ((skipBinding || alreadyReadyOrFailed) && !reloadOnRebind) {
                existingChat.holder = holder
                return false
            }
        }
        if (!isSameMessage) {
            // 不同的消息，清除旧状态
            slotCounts.remove(root)
        }

        binding.flThink.tvThinkLoadError.gone()
        binding.flThink.ivThinkLoading.show()

        existingChat?.holder = null
        existingChat?.let {
            cancelRenderTask(webView, it.generation, clearReady = true)
            cancelWebViewTasks(webView, it.generation)
        }
        // The view stays hidden with tag false until the page reports "question-page-loaded"
        // through the bridge.
        val trackerBinding = bindingTracker2.bind(webView, dagreUrl)
        webView.tag = false
        webView.gone()

        val jsBinding = ChatItemBinding(binding, item, trackerBinding.generation)
        jsBinding.holder = holder
        webView.removeJavascriptInterface("nativeHandler")
        webView.addJavascriptInterface(jsBinding, "nativeHandler")
        webView.setTag(ViewTags.chatBinding, jsBinding)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String?) {
                super.onPageFinished(webView, url)
                // Blank, failed, stale or unexpected pages are ignored; otherwise the bridge
                // parameters are injected and a render check is scheduled for this generation.
                if (!bindingTracker2.isCurrent(webView, trackerBinding.generation) ||
                    bindingTracker2.hasLoadFailed(webView, trackerBinding.generation) ||
                    url.isNullOrBlank() || url == "about:blank" ||
                    !bindingTracker2.isExpectedPage(webView, trackerBinding.generation, url)
                ) {
                    return
                }
                injectJsParams("page_finished", jsBinding, webView)
                scheduleRenderCheck(
                    webView = webView,
                    generation = trackerBinding.generation,
                )
            }

            // A start for an unexpected URL discards any deferred bridge message and stops further
            // deferral. If this generation had already started, the row switches to the error
            // state. markPageStarted returns false for a repeated start, so the reset and the
            // flush of the deferred message happen once per generation.
            override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                if (!bindingTracker2.isExpectedPageStart(webView, trackerBinding.generation, url)) {
                    jsBinding.clearPending()
                    if (bindingTracker2.isCurrent(
                            webView,
                            trackerBinding.generation,
                        ) && bindingTracker2.hasPageStarted(webView, trackerBinding.generation)
                    ) {
                        bindingTracker2.clear(webView, trackerBinding.generation)
                        webView.tag = false
                        webView.gone()
                        binding.flThink.ivThinkLoading.gone()
                        binding.flThink.tvThinkLoadError.show()
                        injectJsParams("unexpected_page_started", jsBinding, webView)
                    }
                    return
                }
                if (!bindingTracker2.markPageStarted(
                        webView = webView,
                        generation = trackerBinding.generation,
                    )
                ) return
                cancelRenderTask(webView, trackerBinding.generation)
                cancelWebViewTasks(webView, trackerBinding.generation)
                webView.tag = false
                binding.flThink.tvThinkLoadError.gone()
                binding.flThink.ivThinkLoading.show()
                injectJsParams("page_started", jsBinding, webView)
                jsBinding.flushPending()
            }

            // Only main-frame errors of the current generation count. markLoadFailed returns false
            // when the failure is already recorded, so a second error is ignored after the first
            // is handled. Whether a failure existed before is captured first and reported.
            override fun onReceivedError(
                webView: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                super.onReceivedError(webView, request, error)
                if (!request.isForMainFrame || !bindingTracker2.isCurrent(webView, trackerBinding.generation)) return
                val hasFailed = bindingTracker2.hasLoadFailed(webView, trackerBinding.generation)
                if (!bindingTracker2.markLoadFailed(webView, trackerBinding.generation)) return
                cancelWebViewTasks(webView, trackerBinding.generation)
                injectJsParams(
                    "load_error",
                    jsBinding,
                    webView,
                    mapOf(
                        "errorCode" to error.errorCode,
                        "errorDescription" to (error.description?.toString().orEmpty()),
                        "duplicateFailure" to hasFailed,
                    )
                )
                scheduleHeightCheck(webView, trackerBinding.generation)
            }

            override fun onReceivedHttpError(
                webView: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse,
            ) {
                super.onReceivedHttpError(webView, request, errorResponse)
                if (!request.isForMainFrame || !bindingTracker2.isCurrent(webView, trackerBinding.generation)) return
                val hasFailed = bindingTracker2.hasLoadFailed(webView, trackerBinding.generation)
                if (!bindingTracker2.markLoadFailed(webView, trackerBinding.generation)) return
                cancelWebViewTasks(webView, trackerBinding.generation)
                injectJsParams(
                    "load_http_error",
                    jsBinding,
                    webView,
                    mapOf(
                        "statusCode" to errorResponse.statusCode,
                        "duplicateFailure" to hasFailed,
                    )
                )
                scheduleHeightCheck(webView, trackerBinding.generation)
            }

            // Returning true tells the WebView the app handled the dead renderer, so the process
            // is not killed. A stale binding replaces the view only if it is still the row's view;
            // otherwise the dead view is just released.
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail,
            ): Boolean {
                val current = bindingTracker2.isCurrent(view, trackerBinding.generation)
                if (!current) {
                    // 已过期的绑定：只在它仍是该条目的 WebView 时替换并重新绑定
                    val staleBinding = (view.getTag(ViewTags.chatBinding) as? ChatItemBinding)
                    staleBinding?.let {
                        injectJsParams("stale_render_process_gone", it, view)
                    }
                    if (staleBinding != null && resolveWebView(staleBinding.binding) === view) {
                        val replacementCurrent = bindingTracker2.isCurrent(
                            view,
                            staleBinding.generation,
                        )
                        val currentWebView = replaceWebView(
                            staleBinding.binding,
                            view,
                        )
                        if (replacementCurrent) {
                            val holder = staleBinding.currentHolder as? BindingViewHolder<LayoutTopicChatBinding>
                            val message = staleBinding.message
                            if (currentWebView != null && holder != null && message != null) {
                                bindWebView(holder, message)
                                applyWebViewVisibility(currentWebView, true)
                            }
                        }
                    } else {
                        releaseWebView(view)
                    }
                    return true
                }
                // didCrash exists only from Android O; on older versions the loss is reported as
                // not a crash.
                val crashed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail.didCrash()
                bindingTracker2.markLoadFailed(view, trackerBinding.generation)
                injectJsParams("render_process_gone", jsBinding, view, mapOf("didCrash" to crashed))
                // The recovery count is stored before replacing and stored again after
                // bindWebView, because binding the new view, which has no bridge yet, removes the
                // row's count as a different message.
                val nextCount = (slotCounts[root] ?: 0) + 1
                slotCounts[root] = nextCount
                cancelRenderTask(view, trackerBinding.generation, clearReady = true)
                cancelWebViewTasks(view, trackerBinding.generation)
                bindingTracker2.clear(view, trackerBinding.generation)
                val replacement = replaceWebView(
                    binding = binding,
                    webView = view,
                )
                val holder = jsBinding.currentHolder as? BindingViewHolder<LayoutTopicChatBinding>
                val message = jsBinding.message
                if (replacement != null && holder != null && message != null) {
                    bindWebView(holder, message)
                    slotCounts[root] = nextCount
                    val replacementWebView = resolveWebView(binding)
                    val replacementChat = replacementWebView.getTag(ViewTags.chatBinding) as? ChatItemBinding
                    resetJsInterface(replacementChat, replacementWebView)
                    replacementChat?.let {
                        injectJsParams(
                            "renderer_replaced",
                            it,
                            replacementWebView,
                            mapOf(
                                "previousBindingGeneration" to trackerBinding.generation,
                                "recoveryAttempt" to nextCount,
                                "replacementAttached" to (replacementWebView.parent != null),
                            )
                        )
                    }
                    // The recovery action either shows the replacement or, when recovery is
                    // exhausted, marks the new generation failed and shows the failure.
                    when (resolveReloadAction(current, nextCount, 1)) {
                        ReloadAction.REPLACE_AND_RELOAD -> {
                            applyWebViewVisibility(replacementWebView, true)
                        }

                        ReloadAction.SHOW_FAILURE -> {
                            replacementChat?.let {
                                bindingTracker2.markLoadFailed(
                                    replacementWebView,
                                    it.generation,
                                )
                                handleJsCallback(
                                    it,
                                    replacementWebView,
                                    "renderer_recovery_exhausted",
                                )
                            }
                        }

                        else -> Unit
                    }
                    return true
                }
                handleJsCallback(jsBinding, replacement, "renderer_replacement_failed")
                return true
            }
        }
        injectJsParams("bind", jsBinding, webView)
        return true
    }

    val rootTagMap = java.util.IdentityHashMap<android.view.View, Int>()

    /**
     * Timeout tasks and check states keyed by generation; cancelRenderTask and cancelWebViewTasks
     * remove entries from these maps.
     */
    val renderTimeouts = mutableMapOf<Long, PendingTask>()
    val renderChecks = mutableMapOf<Long, RenderCheck>()
    val webViewTimeouts = mutableMapOf<Long, PendingTask>()
    val webViewHandles = mutableMapOf<Long, WebViewHandle>()

    /**
     * Releases render keys for both key forms of a message (id-based and identity-based), so state
     * stored under either is dropped.
     */
    fun logMessageBinding(message: TopicMessage) {
        releaseRenderKey(messageKeyOf(message))
        releaseRenderKey("md:object:" + System.identityHashCode(message) + ":" + message.role)
    }
    var onWebViewMessage: ((JSONObject, WebView, TopicMessage) -> Unit)? = null

    /**
     * Reports a callback that arrived for a binding no longer current. The same callback type and
     * generation is reported at most once per second, e.g. "render_fallback:7" twice within 1000
     * ms is reported once. The check is synchronized because bridge callbacks can arrive off the
     * main thread.
     */
    fun logStaleCallback(callbackType: String, cached: BindingSource, webView: android.webkit.WebView?) {
        val holder = cached.holder
        val currentMessage = holder?.let { getMessageAt(it.absoluteAdapterPosition) }
        val now = System.currentTimeMillis()
        val topicId = "${callbackType}:${cached.generation3}"
        synchronized(this) {
            if (topicId == currentTopicId && now - lastCollectTime < 1000L) return
            currentTopicId = topicId; lastCollectTime = now
        }

        trackEvent(
            "topic_chat_stale_callback",
            mapOf(
                "callbackType" to callbackType,
                "boundMessageId" to cached.message?.id.orEmpty(),
                "currentMessageId" to currentMessage?.id.orEmpty(),
                "boundRole" to cached.message?.role.orEmpty(),
                "currentRole" to currentMessage?.role.orEmpty(),
                "adapterPosition" to (holder?.absoluteAdapterPosition ?: -1),
                "messageCount" to data.size,
                "bindingGeneration" to cached.generation3,
                "webViewReady" to (webView?.tag == true)
            )
        )
    }

    /**
     * Pushes a message's markdown into a loaded page. It skips rows with more than one failure,
     * hides the view when nothing is renderable, and requests a new content render id for the
     * current generation. With an id, the id is passed to the page and a render watch is
     * scheduled.
     */
    fun bindWebViewContent(webView: MarkdownView, item: TopicMessage) {
        logMessageBinding(item)
        val cached = webView.getTag(ViewTags.chatHandler) as? ChatInterface
        val rootView = cached?.adapterHolder?.binding?.root
        if (rootView != null) {
            val tagCount = (loadFailCounts[rootView] ?: 0)
            if (tagCount > 1) return
        }

        if (!TopicMessageMergeHelper.hasRenderableBody(item)) {
            webView.gone()
            return
        }

        val current = webView.getTag(ViewTags.chatHandler) as? ChatInterface

        val hasRendered = current != null && bindingTracker.hasRenderedPageContent(webView, current.generation3)
        val sameGeneration = current != null && boundPageIds[webView] == current.generation3
        val pageId = if (current != null) bindingTracker.markContentRenderRequested(webView, current.generation3) else null
        // The view is hidden when canProceed allows skipping, so it does not show half-rendered
        // content.
        val skipLoad = current != null && canProceed(sameGeneration, hasRendered)
        webView.setVisibleOrGone(!skipLoad)
        val markdownContent = item.markdownContent
        if (markdownContent != null) {
            // Text containing U+200C has its wrapped segments logged and is passed through
            // ExpiryChecker.transform; otherwise the text is used as is.
            if (markdownContent.contains("\u200C")) {
                Log.d("WebViewText bind","包含零宽非连接符 (ZWNJ)")
                val regex = "\u200C(.*?)\u200C".toRegex()
                regex.findAll(markdownContent).forEachIndexed { index, matchResult ->

                    Log.d("WebViewText bind","第${index+1}段ZWNJ包裹内容: ${matchResult.groupValues[1]}")
                }
                item.markdownContentTrans = ExpiryChecker.transform(markdownContent)
            }else{
                item.markdownContentTrans = item.markdownContent
                Log.d("WebViewText bind","不包含 ZWNJ")
            }
        }

        AppLogger.log("markdownContentTrans : "+item.markdownContentTrans)
        val headers = mapOf(
            "hasTopicPermission" to hasTopicPermission.toString(),
        )

        // System messages render plain text; other roles prefer the transformed markdown, fall
        // back to the merge helper's body, then get reference markers formatted.
        var text = if (item.role == "SYSTEM") {
            item.content?.text ?: ""
        }else{
            val markdownText = item.markdownContentTrans?.takeUnless { it.isEmpty() } ?: TopicMessageMergeHelper.webViewRenderBody(item)
            formatReferences(markdownText, item.citation ?: emptyList())
        }
        // A finished message with no text shows the no-result text; unfinished ones render empty.
        if (text.isEmpty()) {
            text = if (item.status == MessageStatus.FINISHED.status){
                "未搜索到相关内容"
            }else{
                ""
            }
        }

        if (pageId != null) {
            if (current == null) return
            webView.loadMarkdown(text, item.isAnswerEnd, false, headers, pageId.toString())
            scheduleRender(current, item, pageId)
        } else {
            webView.loadMarkdown(text, item.isAnswerEnd, false, headers)
        }
    }

    /**
     * Sets the status text of a row. Exhausted failures take precedence, then a pending render
     * timeout; both route to the load-failure display when a holder is bound. Otherwise the stop
     * or error text shows for assistant rows, and system rows hide it.
     */
    fun updateStoppedState(binding: ViewBinding, topicMessage: TopicMessage) {
       val markdownView = getMarkdownView(binding)
       val rootView = binding.root
       if ((loadFailCounts[rootView] ?: 0) > 1){
               val holder = (markdownView.getTag(ViewTags.chatHandler) as? ChatInterface)?.adapterHolder
               if (holder != null) {
                   showThinkLoadFailure(holder, topicMessage, markdownView, "renderer_recovery_exhausted")
                   return
               }
       }

       if (hasPendingRender(markdownView, topicMessage)) {
               val holder = (markdownView.getTag(ViewTags.chatHandler) as? ChatInterface)?.adapterHolder
               if (holder != null) {
                   showThinkLoadFailure(holder, topicMessage, markdownView, "content_render_timeout")
                   return
               }
       }

       when (binding) {
           is LayoutTopicChatBinding -> {
               val stopedTextView: TextView = binding.tvStoped
               when {
                   topicMessage.isStoped -> {
                       stopedTextView.show()
                       stopedTextView.text = "您已主动终止"
                       stopedTextView.setOnClickListener(null)
                   }
                   topicMessage.status == MessageStatus.ERROR.status -> {
                       stopedTextView.show() // 显示消息
                       stopedTextView.text = "抱歉，出了一点问题。"
                       stopedTextView.setOnClickListener(null)
                   }
                   else -> stopedTextView.gone() // 隐藏消息
               }
           }
           is LayoutChatSystemMessageBinding -> binding.tvStoped.gone()
       }
   }

    /**
     * The root tag holds the bound position. A display text equal to the configured
     * mistake-analysis text is replaced by its display version, and a long press opens the action
     * menu.
     */
    fun bindUserMessage(binding: LayoutTopicChatUserBinding, data: TopicMessage, position: Int) {
        binding.root.setTag(  position)
        val metadata = data.metadata
        val displayContent = metadata?.displayContent ?: data.content?.text ?: ""
        binding.tvQuestion.text = if (displayContent == AppPreferences.instance.mistakeAnalyzeText){
            AppPreferences.instance.mistakeAnalyzeShowText
        }else{
            displayContent
        }

        binding.tvQuestion.setOnLongClickWithAction {
            onViewAction(binding.tvQuestion, position, data)
            true
        }

        // 绑定导航器
        bindQuestionNavigator(binding, data)
    }

    /**
     * Fully rebinds a row with a new markdown view. It cancels the old view's tasks, counters and
     * generation, swaps in a new view, then rebuilds status, bridge, visibility and the render
     * retry chain. If the swap fails it returns early and leaves the old view detached from its
     * holder.
     */
    fun rebindMessage(boundHolder: BindingViewHolder<out ViewBinding>, data: TopicMessage) {
        val binding = boundHolder.binding
        val oldWebView = getMarkdownView(binding)

        logMessageBinding(data)
        cancelPendingTask(oldWebView)
        webViewAttempts.remove(oldWebView)
        webViewStartTimes.remove(oldWebView)

        val rootView = binding.root
        loadFailCounts.remove(rootView)

        val cachedInterface = oldWebView.getTag(ViewTags.chatHandler) as? ChatInterface
        cachedInterface?.adapterHolder = null

        if (cachedInterface != null) {
            bindingTracker.clear(oldWebView, cachedInterface.generation3)
        }

        val newWebView = replaceWithMarkdownView(binding, oldWebView) ?: return

        updateStoppedState(binding, data)

        createChatInterface(boundHolder, data, newWebView).adapterHolder = boundHolder

        setWebViewVisible(newWebView, hasRenderableMessage(data))

        retryRenderDefaults(boundHolder, data)
    }

    /**
     * Manual retry for the think page: the old bridge's tasks and generation are dropped and the
     * view is replaced. If replacement fails or the row lost its holder or message, the holder is
     * restored and the load failure is shown. Otherwise the row is rebound, reset to loading and
     * force-reloaded.
     */
    fun retryRender(binding:LayoutTopicChatBinding){
        val oldWebView = resolveWebView(binding)
        val cachedInterface = oldWebView.getTag(ViewTags.chatHandler) as? ChatItemBinding ?: return
        val boundHolder = cachedInterface.adapterHolder as? BindingViewHolder<*>
        val topicMessage = cachedInterface.message
        cancelRenderTask(oldWebView, cachedInterface.generation3, immediateFinish = true)

        cancelWebViewTasks(oldWebView, cachedInterface.generation3)
        // 清理旧绑定
        bindingTracker2.clear(oldWebView, cachedInterface.generation3)
        cachedInterface.adapterHolder = null

        val newWebView = replaceWebView(binding, oldWebView)

        if (newWebView == null || boundHolder == null || topicMessage == null) {
            cachedInterface.adapterHolder = boundHolder
            showWebViewLoadFailure(cachedInterface, newWebView ?: oldWebView, "manual_replacement_failed")
            return
        }

        rootTagMap.remove(binding.root)
        applyMessageState(boundHolder, topicMessage)
        val finalWebView = resolveWebView(binding)
        val finalChatInterface = finalWebView.getTag(ViewTags.chatHandler) as? ChatItemBinding ?: return

        resetThinkState(finalChatInterface, finalWebView)
        dispatchStaleCallback("manual_retry", finalChatInterface, finalWebView)
        reloadWebView(finalWebView, fromFallback = true)
    }

    /**
     * Re-checks at delays from RETRY_DELAYS_MS whether the tracker saw rendered content for this
     * generation. The first attempt clears any earlier task. Each run stops once content has
     * rendered and otherwise queues the next attempt, ending after attempt 3.
     */
    fun scheduleRender(chatInterface: ChatInterface, message: TopicMessage, generation: Long, attempt: Int = 0) {
        val webView = chatInterface.webView
        val delay = RETRY_DELAYS_MS.getOrNull(attempt) ?: return

        if (attempt == 0) cancelPendingTask(webView)

        lateinit var task: Runnable
        task = Runnable {
            if (pendingTasks[webView] !== task) return@Runnable
            pendingTasks.remove(webView)
            if (bindingTracker.hasRenderedPageContent(webView, generation)) return@Runnable
            scheduleRender(chatInterface, message, generation, attempt + 1)
        }
        pendingTasks[webView] = task
        webView.postDelayed(task, delay)
    }

    /**
     * Must run on the main thread because it touches view callbacks and unsynchronized maps, so
     * other threads post it. immediateFinish also forgets the render check of this generation.
     */
    fun cancelRenderTask(webView: android.webkit.WebView, generation: Long, immediateFinish: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            webView.post { cancelRenderTask(webView, generation, immediateFinish) }
            return
        }
        renderTimeouts.remove(generation)?.let { it.webView.removeCallbacks(it.runnable) }
        if (immediateFinish) {
            renderChecks.remove(generation)
        }
    }

    /**
     * Starts or continues a timed chain per message key. Attempt 0 takes a new token, later
     * attempts reuse the current one. Delays run 200, 300, 500, 1000, 2000 ms. A task proceeds
     * only if it is still registered, its token is current, and the bridge still points at the
     * same holder with the view attached. After the fifth delay the token is cleared.
     */
    fun retryRenderDefaults(
        holder: BindingViewHolder<out ViewBinding>,
        message: TopicMessage,
        attempt: Int = 0,
    ) {
        val messageKey = messageKeyOf(message)
        val token = if (attempt == 0) {
            renderFallbackTracker.begin(messageKey)
        } else {
            renderFallbackTracker.currentGeneration(messageKey)
        } ?: return
        val retryDelays = longArrayOf(200L, 300L, 500L, 1000L, 2000L)
        val delayMs = retryDelays.getOrElse(attempt) { retryDelays.last() }

        val markdownView = when (val binding = holder.binding) {
            is LayoutChatSystemMessageBinding -> getMarkdownView(binding)
            is LayoutTopicChatBinding -> getMarkdownView(binding)
            else -> {
                renderFallbackTracker.clear(messageKey, token)
                return
            }
        }

        val boundInterface = markdownView.getTag(ViewTags.chatHandler) as? ChatInterface
        if (boundInterface == null || !boundInterface.isAttached()) {
            renderFallbackTracker.clear(messageKey, token)
            return
        }

        lateinit var task: Runnable
        task = Runnable {
            if (pendingRetryTasks[messageKey]?.runnable !== task) return@Runnable
            pendingRetryTasks.remove(messageKey)
            if (renderFallbackTracker.currentGeneration(messageKey) != token) return@Runnable
            if (boundInterface.adapterHolder !== holder || !markdownView.isAttachedToWindow) {
                renderFallbackTracker.clear(messageKey, token)
                return@Runnable
            }
            if (attempt < retryDelays.lastIndex) {
                retryRenderDefaults(holder, message, attempt + 1)
            } else {
                renderFallbackTracker.clear(messageKey, token)
            }
        }

        pendingRetryTasks[messageKey] = PendingCallback(markdownView, task)
        markdownView.postDelayed(task, delayMs)
    }

    /**
     * Unknown or null roles, including ASSISTANT, use type 1, which createBinding inflates as the
     * assistant layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItemOrNull(position)?.role) {
            "FILE_FINISH" -> 4
            "SYSTEM" -> 2
            "FILE_TITLE" -> 3
            "USER" -> 0
            else -> 1
        }
    }

    /**
     * Main-thread only, like cancelRenderTask: it unposts the generation's timeout and releases
     * its handle.
     */
    fun cancelWebViewTasks(webView: android.webkit.WebView, generation: Long) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            webView.post { cancelWebViewTasks(webView, generation) }
            return
        }
        webViewTimeouts.remove(generation)?.let { it.webView.removeCallbacks(it.runnable) }
        webViewHandles.remove(generation)?.release()
    }

    var currentText: String? = null

    /**
     * Cancels all row jobs when the adapter leaves the list; web views are not released here, that
     * is left to releaseAll.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        for (job in renderJobs.values.toList()) {
            job.cancel()
        }
        for (job in heightJobs.values.toList()) {
            job.cancel()
        }
        for (job in loadJobs.values.toList()) {
            job.cancel()
        }
        renderJobs.clear()
        heightJobs.clear()
        loadJobs.clear()
        messageByView.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Queues one reload retry for a current, failed think page. A retry already pending for the
     * generation is not duplicated. The delay state is reused across calls, so each failure moves
     * to the next delay. The attempt index is read before nextDelay advances it, and no delay left
     * means the failure is reported as exhausted and shown.
     */
    fun markRenderFailed(view: WebView, pageId: Long) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post {
                runMarkRenderFailed(this, view, pageId)
            }
            return
        }
        if (bindingTracker2.isCurrent(view, pageId)) {
            if (bindingTracker2.hasLoadFailed(view, pageId)) {
                if (pendingCallbacks.containsKey(pageId)) return
                val state = cachedStates.getOrPut(pageId) { CachedRenderState(RETRY_DELAYS_MS2) }
                val attemptSnapshot = state.index
                val delayMs = state.nextDelay()
                if (delayMs == null) {
                    (view.getTag(ViewTags.bindingSource) as? ChatItemBinding)?.let { binding ->
                        reportEvent("load_retry_exhausted", binding, view, mapOf("attempt" to attemptSnapshot))
                        showThinkLoadFailure(binding, view, "retry_exhausted")
                    }
                    return
                }
                lateinit var task: Runnable
                task = Runnable {
                    runLoadRetry(this, pageId, task, view, attemptSnapshot)
                }
                pendingCallbacks[pageId] = PendingTask(view, task)
                view.postDelayed(task, delayMs)
            }
        }
    }

    /**
     * The page scripts need JavaScript and DOM storage; mixed content is allowed so HTTP resources
     * inside HTTPS pages still load.
     */
    fun configureWebView(view: WebView) {
        val wv = view
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    }

    /**
     * Called when the page confirms a render. It proceeds only if the row still shows this message
     * and the tracker accepts the request as the current one. Then it clears the bound-page mark
     * so the view can show, resets retry state, refreshes the status text and shows the content.
     */
    fun applyRenderedContent(
        ci: ChatInterface,
        message: TopicMessage,
        pageId: Long
    ) {
        val view = ci.webView
        val holder = ci.adapterHolder ?: return
        val currentMessage = getMessageAt(holder.absoluteAdapterPosition) ?: return
        if (!TopicMessageMergeHelper.isSameMessage(currentMessage, message)) {
            return
        }
        val generationId = ci.generation3
        if (!bindingTracker.markContentRendered(view, generationId, pageId)) {
            return
        }
        if (boundPageIds[view] == generationId) {
            boundPageIds.remove(view)
        }
        cancelPendingTask(view)
        webViewAttempts.remove(view)
        webViewStartTimes.remove(view)
        loadFailCounts.remove(holder.binding.root)
        updateStoppedState(holder.binding, currentMessage)
        view.show()
        val binding = holder.binding as? LayoutTopicChatBinding
        binding?.dotLoadingView?.gone()
        view.requestLayout()
    }

    /**
     * Builds a blank markdown view from the old one's context, id, layout, visibility, background
     * and action-mode scripts. Its bridge has no message, so it reports unbound until a later bind
     * installs a real one.
     */
    fun recreateMarkdownView(oldView: MarkdownView, binding: ViewBinding): MarkdownView {
        val old = oldView
        val newView = MarkdownView(old.context)
        newView.needActionMode = old.needActionMode
        if (old.needActionMode) {
            newView.addJavascript(MarkdownView.SELECTION)
            newView.addJavascript(MarkdownView.ACTION_MODE)
        }
        newView.id = old.id
        newView.layoutParams = old.layoutParams
        newView.visibility = old.visibility
        newView.background = old.background
        newView.addStyleSheet(MarkdownStyleSheet())
        val ci = ChatInterface(newView, ownerBinding = binding)
        newView.addJavascriptInterface(ci, "markdownHandler")
        newView.setTag(ViewTags.bindingSource, ci)
        return newView
    }

    /**
     * Starts the page-ready timeout for a current think page that is neither ready nor failed.
     * Earlier tasks of the generation are cancelled first, and the cooldown timer is created once
     * and restarted on each call.
     */
    fun checkRenderStarted(view: WebView, pageId: Long) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post {
                runCheckRenderStarted(this, view, pageId)
            }
            return
        }
        if (!bindingTracker2.isCurrent(view, pageId)) return
        if (bindingTracker2.isReady(view, pageId)) return
        if (bindingTracker2.hasLoadFailed(view, pageId)) return
        cancelWebViewTasks(view, pageId)
        val timer = deepStates.getOrPut(pageId) {
            CooldownTimer(PAGE_READY_TIMEOUT_MS)
        }
        timer.start(SystemClock.uptimeMillis())


        lateinit var timeoutTask: Runnable
        timeoutTask = Runnable {
            runPageReadyTimeout(this, pageId, timeoutTask, view)
        }
        pendingDeepTasks[pageId] = PendingTask(view, timeoutTask)
        view.postDelayed(timeoutTask, PAGE_READY_TIMEOUT_MS)

    }

    /**
     * Full teardown of a markdown view: bridge detached and generation freed, tags cleared,
     * loading stopped, interface and clients removed, view detached and destroyed. Each step is
     * wrapped so a failure does not skip the rest.
     */
    fun releaseMarkdownView(view: MarkdownView) {
        val wv = view
        markdownReady.remove(wv)
        (wv.getTag(ViewTags.bindingSource) as? ChatInterface)?.let { ci ->
            ci.adapterHolder = null
            bindingTracker.clear(wv, ci.generation3)
        }
        wv.setTag(ViewTags.bindingSource, null)
        wv.setTag(ViewTags.payload, null)
        wv.tag = null
        runCatching { wv.stopLoading() }
        runCatching { wv.removeJavascriptInterface("markdownHandler") }
        runCatching { wv.webViewClient = WebViewClient() }
        runCatching { wv.webChromeClient = null }
        runCatching { (wv.parent as? ViewGroup)?.removeView(wv) }
        runCatching { wv.destroy() }
    }

    /**
     * Lighter teardown for think web views: unregister, detach, stop and destroy, each step
     * guarded.
     */
    fun releaseWebView(view: WebView) {
        val wv = view
        webViewReady.remove(wv)
        runCatching { (wv.parent as? ViewGroup)?.removeView(wv) }
        runCatching { wv.stopLoading() }
        runCatching { wv.destroy() }
    }

    /**
     * Inflates the layout for a view type. System and assistant rows register their markdown view
     * and give it a stylesheet and a bridge with no message yet. Assistant rows also set up the
     * step list, collapse controls, think web view settings, card backgrounds and click handlers
     * once per holder.
     */
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        return when (viewType) {
            0 -> {
                val binding =
                    LayoutTopicChatUserBinding.inflate(layoutInflater, parent, false)
                binding
            }

            2 -> {
                val binding = LayoutChatSystemMessageBinding.inflate(layoutInflater, parent, false)
                markdownReady[binding.markdownView] = true
                binding.markdownView.addStyleSheet(MarkdownStyleSheet())
                val ci = ChatInterface(binding.markdownView, binding = binding)
                binding.markdownView.addJavascriptInterface(ci, "markdownHandler")
                binding.markdownView.setTag(ViewTags.bindingSource, ci)
                binding
            }

            3 -> {
                LayoutFileTitleBinding.inflate(layoutInflater, parent, false)
            }

            4 -> {
                LayoutFileFinishBinding.inflate(layoutInflater, parent, false)
            }

            else -> {
                val b = LayoutTopicChatBinding.inflate(layoutInflater, parent, false)
                markdownReady[b.markdownView] = true
                webViewReady[b.flThink.thinkWebView] = true
                b.markdownView.addStyleSheet(MarkdownStyleSheet())
                val ci = ChatInterface(b.markdownView, binding = b)
                b.markdownView.addJavascriptInterface(ci, "markdownHandler")
                b.markdownView.setTag(ViewTags.bindingSource, ci)
                // Toggling the step list here does not change message.isStepExpand, so the next
                // bind restores visibility from the message.
                b.llThinkTime.setOnThrottledClick {
                    val currentVisibility = if (b.rvSteps.visibility == View.VISIBLE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    b.rvSteps.visibility = currentVisibility
                }

                b.rvSteps.adapter = SearchThinkAdapter()
                b.rvSteps.layoutManager = LinearLayoutManager(b.rvSteps.context)
                b.flThink.llTokensInfo.gone()
                // Only the title text changes here; flThinkContent's visibility is toggled by
                // llExpand.
                b.flThink.llCollapse.setOnThrottledClick {
                    val collapse = !b.flThink.flThinkContent.isShown
                    if (collapse) {
                        b.tvThinkTime.text = "思考过程"
                    } else {
                        b.tvThinkTime.text = "已深度思考"
                    }
                }
                val wv = b.flThink.thinkWebView
                configureWebView(wv)
                b.flThink.tvThinkLoadError.setOnThrottledClick {
                    setupWebViewBinding(b)
                }
                // 在初始化时设置不变的样式
                b.clDeepThinkCard.apply {
                    // 设置卡片内容背景
                    clContent.background = DrawableBuilder.create(
                        ResourceUtils2.color(ColorIds.cardContentBg),
                        dp(8),
                        ResourceUtils2.color(ColorRes.strokeColor),
                        dp(1)
                    )

                    // 设置停止按钮背景
                    vStopBg.background = DrawableBuilder.create(
                        0,
                        dp(15),
                        ResourceUtils2.color(ColorIds.stopButtonStroke),
                        dp(1)
                    )

                    // 设置停止按钮图标
                    vStop.background = DrawableBuilder.create(
                        ResourceUtils2.color(ColorIds.stopIcon),
                        dp(2)
                    )

                    // 设置停止按钮点击事件
                    flStop.setOnThrottledClick {
                        onFinished?.invoke()
                    }

                    // 设置展开/折叠点击事件
                    llExpand.setOnThrottledClick {
                        // Collapsing also sets the card background; expanding removes it.
                        val expanded = flThinkContent.isShown
                        flThinkContent.setVisibleOrGone(!expanded)
                        if (expanded) {
                            b.clDeepThinkCard.clCard.background =
                                ContextCompat.getDrawable(b.root.context, R.drawable.ai_think_bg)
                        } else {
                            b.clDeepThinkCard.clCard.background = null
                        }
                    }
                }
                b
            }
        }
    }

    private var currentIndex: Int = 0
    private var refreshPending: Boolean = false
    // 每个 root 当前的绑定计数
    private val attachCounts = IdentityHashMap<View, Int>()
    /**
     * Detaches a think web view bridge stored under chatItem, clears its tags and destroys the
     * view, with each risky step guarded.
     */
    fun releaseWebView2(webView: WebView) {
        (webView.getTag(ViewTags.chatItem) as? ChatItemBinding)?.let { item ->
            item.holder = null
            bindingTracker2.clear(webView, item.generation3)
        }
        webView.setTag(ViewTags.chatItem, null)
        webView.setTag(ViewTags.chatKey, null)
        webView.setTag(null)
        runCatching { webView.stopLoading() }
        runCatching { webView.removeJavascriptInterface("nativeHandler") }
        runCatching { webView.webViewClient = WebViewClient() }
        runCatching { webView.webChromeClient = null }
        runCatching { webView.parent?.let { (it as? ViewGroup)?.removeView(webView) } }
        runCatching { webView.destroy() }
    }

    fun setStreaming2(enabled: Boolean) {
        isDeepThinkEnabled = enabled
    }

    /**
     * Loads the think page when forced or when the binding is stale, or a started page failed and
     * is not ready; with no bridge it always loads. A page that started, failed or became ready is
     * rebound first, and its retry state is carried to the new generation.
     */
    fun reloadWebView(webView: WebView, forceReload: Boolean) {

        val file = dagreUrl
        val item = webView.getTag(ViewTags.chatBinding) as? ChatItemBinding
        if (item != null) {
            // 同一 root 被多次绑定时不重载
            if ((attachCounts[item.binding.root] ?: 0) > 1) return
        }
        val needReload = item?.let { currentItem ->
            val isCurrentBinding = bindingTracker2.isCurrent(webView, currentItem.generation3)
            val hasStarted = bindingTracker2.hasPageStarted(webView, currentItem.generation3)
            val hasFailed = bindingTracker2.hasLoadFailed(webView, currentItem.generation3)
            val isPageReady = bindingTracker2.isReady(webView, currentItem.generation3)
            !isCurrentBinding || (hasFailed && !isPageReady && hasStarted)
        } ?: true
        if (forceReload || needReload) {
            // 页面已开始、失败或就绪时先重新绑定当前行
            if (item != null &&
                (bindingTracker2.hasPageStarted(webView, item.generation3) || bindingTracker2.hasLoadFailed(webView, item.generation3) || bindingTracker2.isReady(webView, item.generation3))
            ) {
                val rowHolder = item.currentHolder ?: return
                val rowMessage = item.message ?: return
                val oldState = cachedStates[item.generation3]// 先把旧的数据收集起来
                bindWebView(rowHolder, rowMessage, true)
                // 重新绑定后再取一次当前 tag
                val newItem = webView.getTag(ViewTags.chatBinding) as? ChatItemBinding
                if (oldState != null && newItem != null) {
                    // Moves the collected retry state to the new generation, so the retry count
                    // continues instead of restarting.
                    cachedStates[newItem.generation3] = oldState
                }
                webView.setTag(false)
                if (forceReload) webView.stopLoading()
                if (forceReload || needReload) webView.loadUrl(file)
                newItem?.let { current ->
                    reportEvent("reload", current, webView, mapOf("forceReload" to forceReload))
                }
                return
            }
            webView.setTag(false)
            if (forceReload) webView.stopLoading()
            if (forceReload || needReload) webView.loadUrl(file)
            item?.let { current ->
                reportEvent("reload", current, webView, mapOf("forceReload" to forceReload))
            }
        }

    }

    /** 允许外部设置 */
    fun setDeepThinkCallback(cb: ((TopicMessage, DeepThinkQuestion) -> Unit)?) {
        deepThinkCallback = cb
    }
    fun getDeepThinkCallback() = deepThinkCallback

    fun setFileContent(fileContent: FileContent?) { pendingFile = fileContent }

    private var onSearchClick: ((String) -> Unit)? = null // value 原样字符串
    private var onExplainClick: ((JSONObject?, WebView, TopicMessage) -> Unit)? = null // explain 数据
    private var onLineClick: ((JSONObject?, WebView, TopicMessage) -> Unit)? = null
    fun setOnExplainClick(cb: ((JSONObject?, WebView, TopicMessage) -> Unit)?) {
        onExplainClick = cb
    }

    fun setLinkEnabled(enable: Boolean) {
       allowScroll = enable
   }

    /**
     * Returns the digits after "/file/", e.g. ".../file/123/view" gives "123"; null when the
     * pattern is absent.
     */
    fun extractFileId(url: String): String? {
        val regex = Regex("""/file/(\d+)""")
        return regex.find(url)?.groupValues?.get(1)
    }

    /**
     * Bridge exposed to the markdown page as "markdownHandler". key is the binding generation from
     * bindingTracker. Page calls arrive off the main thread and are posted to the view before any
     * state is touched.
     */
    inner class ChatInterface(
        val webView: MarkdownView,
        override val message: TopicMessage? = null,
        private val key: Long = 0L,
        val ownerBinding: ViewBinding
    ) : BindingSource {
        @Volatile
        var adapterHolder: BindingViewHolder<out ViewBinding>? = null
        override val holder: BindingViewHolder<out ViewBinding>?
            get() = adapterHolder

        override val generation3: Long
            get() = key


        /**
         * Bound-only lookup, used where the page may not be ready yet.
         */
        val currentMessage: TopicMessage?
            get() = resolveMessage(false)
        fun getWebView() = webView
        fun isAttached(): Boolean = isBound()

        fun isBound(): Boolean {
            // WebView tag、holder 的 root 与绑定代次都必须仍指向本实例
            return message != null &&
                    key > 0L &&
                    webView.getTag(ViewTags.adapterTag) === this &&
                    adapterHolder?.binding?.root === ownerBinding.root &&
                    bindingTracker.isCurrent(webView, key)
        }

        fun isLoaded(): Boolean {
            // 已绑定且页面已就绪
            return isBound() && bindingTracker.isReady(webView, key)
        }

        /**
         * Returns the data item at the holder's position only when it is the same message this
         * bridge was built for, so a recycled row never acts on another message.
         */
        fun resolveMessage(requireLoaded: Boolean = true): TopicMessage? {
            // 取当前位置的消息，并确认与本实例绑定的是同一条消息
            if (if (requireLoaded) !isLoaded() else !isBound()) return null
            val position = adapterHolder?.absoluteAdapterPosition ?: return null
            if (position == RecyclerView.NO_POSITION) return null
            val boundMessage = getMessageAtStatic(position) ?: return null
            return if (message != null && TopicMessageMergeHelper.isSameMessage(boundMessage, message)) {
                boundMessage
            } else {
                null
            }
        }

        @JavascriptInterface
        fun showImage(url: String, urlListJson: String) {
            // 切到主线程处理
            webView.post {openImagePreview(url)}
        }

        /**
         * Defers through scheduleJsTask when the page is not loaded. It looks up the first image
         * reference of the first stage whose file id matches the URL and opens it; with no match
         * nothing opens.
         */
        fun openImagePreview(url: String) {
            if (!isLoaded()) {
                scheduleJsTask("show_image", this, webView); return
            }
            AppLogger.debug("ChatInterface showImage url:$url")
            val fileId = extractFileId(url)
            val oldMessageResponse = resolveMessage() ?: return
            val fileRef: SearchParams.ReferenceItem? =
                oldMessageResponse.content?.stages?.getOrNull(0)?.extra?.images?.firstOrNull {
                    it.file_meta?._id == fileId
                }
            val actualItem = fileRef ?: return
            PdfOpener.openReference(
                context = webView.context,
                url = "",
                item = actualItem
            )
        }

        @JavascriptInterface
        fun jumpVideoPage(url: String) {
            // 切到主线程处理
            webView.post {openVideoPage(url)}
        }

        fun openVideoPage(url: String) {
            if (!isLoaded()) {
                scheduleJsTask("jump_video", this, webView); return
            }
            WebViewActivity.launch(
                context = webView.context,
                url = url,
                title = ""
            )
        }

        @JavascriptInterface
        fun postMessage(message: String) {
            // 切到主线程处理
            webView.post {handlePostMessage(message)}
        }

        /**
         * Handles a page message on the main thread. Unparseable JSON is dropped. "onPageLoaded"
         * only needs the bridge bound, all other types need the page loaded; otherwise the message
         * is deferred. Any exception is logged rather than thrown to the page.
         */
        fun handlePostMessage(msg: String) {
            try {
                AppLogger.debug("ChatInterface ${msg}")
                val param = try {
                    getGson(true).fromJson(msg, BaseH5Param::class.java)
                } catch (_: Throwable) {
                    null
                } ?: return

                val requireLoaded = param.type != "onPageLoaded"
                if (if (requireLoaded) !isLoaded() else !isBound()) {
                    scheduleJsTask("markdown_js", this, webView); return
                }
                val holder2 = adapterHolder ?: return
                val now = resolveMessage(requireLoaded)
                    ?: run {
                        scheduleJsTask("markdown_js_item_missing", this, webView)
                        return
                    }

                when (param.type) {
                    "onContentRender" -> {
                        // The value is the content request id; non-numeric values are ignored.
                        val positionIndex = param.value.toLongOrNull() ?: return

                        val indexGlobal = resolveMessage() ?: return
                        dispatchRender(this@ChatInterface, indexGlobal, positionIndex)
                        // 100 ms later, if still attached, explanations are cleared in the page
                        // and the view relaid out.
                        webView.postDelayed({
                           if (!isAttached()) return@postDelayed
                            webView.evaluateJavascript("fillExplain([])", null)
                            webView.requestLayout()
                        }, 100)
                    }

                    "onWindowSizeChange" -> {
                        // The value is converted with toPx; an unparseable value gives height 0.
                        val px = param.value.toFloatOrNull()?.let { toPx(it) } ?: 0

                        scope.launch(Dispatchers.Main) {
                            // Waits 300 ms, then drops the resize if a render job for this row
                            // is still active. The layout change itself runs on the main thread.
                            delay(300)
                            // A resize is dropped when the row's render job is still active after
                            // 300 ms.
                            if (renderJobs[ownerBinding.root]?.isActive == true) return@launch
                            withContext(Dispatchers.Main) {
                                val targetMessage = resolveMessage() ?: return@withContext
                                targetMessage.slideConfig?.height = px
                                val params =
                                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, targetMessage.slideConfig?.height?:0)
                                webView.layoutParams = params
                            }
                        }
                    }
                    "onLineClick" -> {
                        val explain = JSONObject(param.value)
                        onJsEvent?.invoke(explain,webView,now)
                    }
                    "onSearchClick" -> {
                        onTextEvent?.invoke(param.value)
                    }
                    "onPageLoaded" -> {
                        webView.post {
                            if (!isBound()) return@post
                            val boundMessage = resolveMessage(requireLoaded = false) ?: return@post
                            // Initialization is marked once per generation; only then is the tag
                            // set to true, the holder refreshed and the message content pushed.
                            if (bindingTracker2.hasPageStarted(webView, key) &&
                                bindingTracker2.markPageInitialized(webView, key, true)
                            ) {
                                webView.setTag(true)
                                adapterHolder?.binding?.let { holderBinding ->
                                    bindHolder(holderBinding, boundMessage)
                                    webView.setWebViewLoaded(isMessageRenderable(boundMessage))
                                }
                                bindWebViewContent(webView, boundMessage)
                            }
                        }
                    }
                    "onExplainClick" -> {
                        val explain = JSONObject(param.value)
                        onJsMessage?.invoke(explain, webView, now)
                    }

                    "returnExplainAndReferenceList" -> {
                    // Replaces the message's reference list with the page's list and rebuilds the
                    // slide data from it.
                    val referencePosList: MutableList<SearchParams.ReferenceItem> = getGson(true).fromJson(
                            param.value,
                            object : TypeToken<MutableList<SearchParams.ReferenceItem>>() {}.type
                        )
                        now.referencePosList.clear()
                        now.referencePosList.addAll(referencePosList)
                        now.assembleSlideData()
                    }

                    "onReferenceClick" -> {
                        // A missing index reads as 0. The action is sent only if the holder still
                        // has a position and still shows this message.
                        val refIndex = JSONObject(param.value).optInt("index")
                        scope.launch(Dispatchers.IO) {
                            withContext(Dispatchers.Main) {
                                if (holder2.absoluteAdapterPosition == RecyclerView.NO_POSITION) return@withContext
                                val current = resolveMessage() ?: return@withContext
                                onItemAction?.invoke("onReferenceClick", refIndex, current)
                            }
                        }
                    }
                    "onCopyClick" -> {
                        val content = StringUtils.unescape(param.value)// 解码
                        copy(instance, content)       // 复制到剪贴板
                        ToastUtils.show("已成功复制到剪贴板")
                    }

                }
            } catch (e: Throwable) {
                AppLogger.error("ChatInterface error", e)
            }
        }
    }

    var itemState: Int = 0

    data class ThinkWebViewRetryTask(
        val webView: WebView,
        val runnable: Runnable
    ) {
        override fun toString(): String {
            return "ThinkWebViewRetryTask(webView=$webView, runnable=$runnable)"
        }
    }

    data class RenderFallbackTask(
        val view: View,
        val runnable: Runnable
    ) {
        override fun toString(): String {
            return "RenderFallbackTask(view=$view, runnable=$runnable)"
        }
    }

    /**
     * Bridge exposed to the think page as "nativeHandler" for one binding generation. It can hold
     * one early "question-page-loaded" message until onPageStarted flushes it, and setHolder(null)
     * discards that.
     */
    inner class ChatItemBinding(
        val binding: LayoutTopicChatBinding,
        override val message: TopicMessage?,
        override val generation: Long
    ) : BindingSource {
        @Volatile
        private var boundHolder: BindingViewHolder<out ViewBinding>? = null
        private var pendingJson: String? = null

        override var holder: BindingViewHolder<out ViewBinding>?
            get() = boundHolder
            set(value) { boundHolder = value }

        fun getWebView(): WebView = createWebViewForBinding(binding)
        /**
         * Handles a think page message on the main thread. A "question-page-loaded" message marks
         * the page ready, but is deferred or rejected when the page has not started or is not
         * current. Other types need a ready page, and all need the row to still show the message.
         */
        private fun handleJson(json: String) {
            try {
                val obj = JSONObject(json)
                val type = obj.optString("type")
                val webView = getWebView()
                if (type == "question-page-loaded") {
                    val bindingCount = slotCounts[binding.root] ?: 0
                    if (bindingCount > 1 || !isCurrent()) {
                        scheduleJsTask("think_js_page_not_ready", this, webView)
                        return
                    }
                    val pageStarted = bindingTracker2.hasPageStarted(webView, generation)
                    if (!pageStarted) {
                        // Keep the message until the page has started loading
                        pendingJson = if (canDefer) json else pendingJson
                        return
                    }
                    if (!bindingTracker2.markPageInitialized(webView, generation, true)) {
                        scheduleJsTask("think_js_page_not_ready", this, webView)
                        return
                    }
                    onRenderStateChanged(webView, generation, true)
                    markWebViewReady(webView, generation)
                    dispatchEvent("page_ready", this, webView)
                } else if (!isReady()) {
                    scheduleJsTask("think_js", this, webView)
                    return
                }
                val currentMessage = findMessage()
                if (currentMessage == null) {
                    scheduleJsTask("think_js_item_missing", this, webView)
                    return
                }
                AppLogger.log("ThinkWebViewHandler $json")
                when (type) {
                    "toggleNodeDetail" -> {
                        // Finds the question with the node id, builds its answer from the matching
                        // stage texts, and passes it on only when the answer is non-empty.
                        val stepId = obj.optJSONObject("value")?.optString("nodeId")
                        if (stepId.isNullOrEmpty()) return
                        val thinkSearchSteps = currentMessage.content?.extra?.thinkSearchStepMetas ?: return
                        val questions = thinkSearchSteps.flatMap { it.questions }
                        val question = questions.find {
                            it.id == stepId
                        } ?: return
                        val answerBlock =
                            currentMessage.content?.extra?.stagesBeforeFinalAnswer?.find { it.extra?.id == stepId }
                        question.answer = answerBlock?.texts?.joinToString("") { it.text.orEmpty() }.orEmpty()
                        if (question.answer.isNotEmpty()) {
                            getDeepThinkCallback()?.invoke(currentMessage, question)
                        }
                    }
                    "stopThinking" -> {
                        scope.launchSafely {
                            message?.let { onMessageAction?.invoke(it, "stopThinking", false) }
                        }
                    }
                    "question-page-loaded" -> {
                        // The page is marked ready and shown, every connection and every question
                        // with links is sent in one batch and marked sent, and a stopped message
                        // also sends stopThinking with the flag set.
                        AppLogger.log("postm question-page-loaded :questionInitList ${searchViewModel.h5Requests.size}")
                        webView.tag = true
                        scope.launchSafely(Dispatchers.Main) {
                            webView.visibility = View.VISIBLE
                        }
                        val reqList = mutableListOf<BaseH5Req<*>>()
                        currentMessage.content?.extra?.connections?.forEach {
                            it.hasSend = true
                            reqList.add(BaseH5Req("${it.type ?: "relationChange"}", it))
                        }
                        currentMessage.content?.extra?.thinkSearchStepMetas?.flatMap { it.questions }
                            .orEmpty().forEach {
                                val refData = it.asUpdateNodeRefData()
                                if (refData.links.isNotEmpty()) {
                                    it.hasSend = true
                                    reqList.add(BaseH5Req("updateNodeRef", refData))
                                }
                            }
                        if (reqList.isNotEmpty())
                            scope.launchSafely(Dispatchers.Main) {
                                val target = getWebView()
                                reqList.forEach { req ->
                                    target.evaluateJavascript("window.postMessage(${Gson().toJson(req)}, '*')", null)
                                }
                            }
                        if (currentMessage.isStoped) {
                            scope.launchSafely(Dispatchers.Main) {
                                onMessageAction?.invoke(currentMessage, "stopThinking", true)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * The bridge is current only while it has a message and valid generation, is the view's
         * tagged bridge, its holder shows this row, and the tracker still holds its generation.
         */
        fun isViewCurrent(): Boolean {
            val webView = getWebView()
            return message != null && generation > 0L && webView.getTag(ViewTags.chatBinding) === this && boundHolder?.binding?.root === binding.root && bindingTracker2.isCurrent(webView, generation)
        }
        fun isReady(): Boolean = isViewCurrent() && bindingTracker2.isReady(getWebView(), generation)

        fun isCurrent(): Boolean = isViewCurrent()

        /**
         * True until the page starts unexpectedly or the holder is cleared; after that no message
         * is deferred.
         */
        private var canDefer = true
        fun clearPending() {
            pendingJson = null
            canDefer = false
        }

        fun getCurrentHolder(): BindingViewHolder<out ViewBinding>? = boundHolder
        /**
         * Clearing the holder also drops any deferred message, since it belonged to the row that
         * left.
         */
        fun setHolder(holder: BindingViewHolder<out ViewBinding>?) {
            this.boundHolder = holder
            if (holder == null) clearPending()
        }

        /**
         * Re-sends the deferred message through postMessage, so it is handled on a later pass of
         * the main thread.
         */
        fun flushPending() {
            val json = pendingJson ?: return
            pendingJson = null
            postMessage(json)
        }

        /**
         * Page calls arrive off the main thread, so handling is posted to the row's root view.
         */
        @JavascriptInterface
        fun postMessage(json: String) {
            binding.root.post { handleJson(json) }
        }

        /**
         * Returns the data item at the holder's position only while the page is ready and the item
         * is the same message this bridge was created for.
         */
        fun findMessage(): TopicMessage? {
            if (!isReady()) return null
            val currentHolder = boundHolder ?: return null
            val matched = getMessageAtStatic(currentHolder.absoluteAdapterPosition) ?: return null
            return matched.takeIf { message != null && TopicMessageMergeHelper.isSameMessage(it, message) }
        }
    }
}
