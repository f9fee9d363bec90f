package com.dalrarix.main.adapter

import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ResourceIdsMain
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.LayoutChatSystemMessageBinding
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import com.dalrarix.network.event.trackEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import logging.AppLogger
import org.json.JSONObject
import res.ViewTags
import java.util.IdentityHashMap

/**
 * Adapter for topic chat rows after the header rows. It tracks per-view render and load state in
 * identity maps, and uses generation numbers so callbacks from an earlier bind of a recycled view
 * are ignored.
 */
class TopicChatAdapter : HeaderFooterAdapter<TopicMessage, ViewBinding>() {
    private var lastRefreshTime: Long = 0L
    var autoScroll = false
    var onWebViewEvent: ((Int, WebView, TopicMessage, String) -> Unit)? = null
    var jsCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onErrorCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onLinkClick: ((String) -> Unit)? = null
    var onItemAction: ((String, Int, TopicMessage) -> Unit)? = null
    var isDeepThinkEnabled: Boolean = false
    var allowScroll: Boolean = false
    var onHeightChanged: ((Int) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onMessageAction: ((TopicMessage, String, Boolean) -> Unit)? = null

    interface BindingSource {
        val message: TopicMessage?
        val holder: BindingViewHolder<out ViewBinding>
        val generation: Long
    }

    private fun getMessageAt(i: Int): TopicMessage? {
        val position = i - headerCount
        // Header rows give a negative position. getOrNull also returns null for those and for
        // positions past the end of data.
        return if (-1 == position) null else data.getOrNull(position)
    }

    fun setWebViewVisible(webView: WebView, isVisible: Boolean) {
        // The WebView is shown only when the caller wants it and no page is bound for its current
        // generation.
        setVisibleOrGone(webView, isVisible && !isPageBound(webView))
    }

    private fun getDataPosition(holder: BindingViewHolder<out ViewBinding>): Int {
        val position = holder.absoluteAdapterPosition - headerCount
        // Header and footer rows, and holders with no adapter position (-1), map to -1.
        return if (position in data.indices) position else -1
    }

    private fun hasRenderableMessage(item: TopicMessage): Boolean {
        // SYSTEM messages count as renderable only when they have non-empty text.
        return if (item.role == "SYSTEM") {
            val text = item.content?.text
            text != null && text.isNotEmpty()
        } else {
            TopicMessageMergeHelper.hasRenderableBody(item)
        }
    }

    fun showMessageMenu(anchor: View, position: Int, item: TopicMessage) {
        val inflate = LayoutInflater.from(anchor.context).inflate(ResourceIdsMain.popupMessageMenu, null as ViewGroup?)
        // A width of -2 is WRAP_CONTENT, and the height is fixed at 58dp. The popup is focusable
        // so that a touch outside it dismisses it.
        val popupWindow = PopupWindow(inflate, -2, ResourceUtils2.dp2px(58.0f), true)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // A background drawable lets outside touches dismiss the popup. Color 0 keeps it
        // transparent.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        inflate.findViewById<TextView>(ViewIds.tvCopy).setOnClickListener { view -> copyMessageText(item, popupWindow, view) }
        inflate.findViewById<TextView>(ViewIds.tvQuestionChange).setOnClickListener { view -> onQuestionChangeClick(this, position, item, popupWindow, view) }
        inflate.findViewById<TextView>(ViewIds.tvDelete).setOnClickListener { view -> onDeleteClick(this, position, item, popupWindow, view) }
        popupWindow.showAsDropDown(anchor, dp(0), dp(10))
    }

    fun isRenderCurrent(webView: WebView, message: TopicMessage, generation: Long?): Boolean {
        // A WebView with no ChatInterface tag, or with a superseded generation, is never current.
        val chatInterface = webView.getTag(ViewTags.renderTag) as? ChatInterface ?: return false
        if (!bindingTracker.isCurrent(webView, chatInterface.generation)) {
            return false
        }
        val message2 = chatInterface.message ?: return false
        return TopicMessageMergeHelper.isSameMessage(message2, message) && MessageUtils.isPendingMatch(generation, chatInterface.generation, message.isStoped, message.status == MessageStatus.ERROR.status, TopicMessageMergeHelper.hasRenderableBody(message))
    }

    fun isPageBound(webView: WebView): Boolean {
        val chatInterface = webView.getTag(ViewTags.renderTag) as? ChatInterface ?: return false
        val pageId = boundPageIds[webView]
        // Only a page id equal to the interface's generation counts. An id left from an earlier
        // bind does not.
        return pageId != null && pageId == chatInterface.generation
    }

    private lateinit var scope: CoroutineScope
    var emptyTitleHeight = 0
    private lateinit var searchViewModel: SearchViewModel
    var hasTopicPermission = false
    /**
     * These maps are keyed by view identity, not equals(), so each recycled view instance keeps
     * its own entry.
     */
    val loadJobs: IdentityHashMap<View, Job> = IdentityHashMap()
    lateinit var renderFallbackTracker: com.dalrarix.network.bean.SearchRenderFallbackTracker
    private lateinit var bindingTracker: SearchWebViewBindingTracker
    private lateinit var bindingTracker2: com.dalrarix.network.bean.SearchWebViewBindingTracker
    val markdownViews: IdentityHashMap<View, MarkdownView> = IdentityHashMap()
    private val loadFailCounts: IdentityHashMap<View, Int> = IdentityHashMap()
    private val webViewAttempts: IdentityHashMap<WebView, Int> = IdentityHashMap()
    private val webViewStartTimes: IdentityHashMap<WebView, Long> = IdentityHashMap()
    val boundPageIds: IdentityHashMap<WebView, Long> = IdentityHashMap<WebView, Long>()
    private val slotCounts = IdentityHashMap<View, Int>()
    /**
     * Pending tasks are keyed by bind generation, and at most one task is stored per generation.
     */
    private val pendingCallbacks = mutableMapOf<Long, PendingTask>()
    private val pendingDeepTasks = mutableMapOf<Long, PendingTask>()
    private val deepStates = mutableMapOf<Long, CooldownTimer>()

    private fun applyRenderState(holder: BindingViewHolder<out ViewBinding>, item: TopicMessage, markdownView: MarkdownView, reason: String?) {
        val root = holder.binding.root
        val isCallTimeout = "content_render_timeout" == reason

        // A timeout is recorded only if this render is still current, so a late timeout from an
        // earlier bind changes nothing. Any other reason clears the record.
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
        // A zero count drops the entry rather than storing 0.
        if (failCount == 0) {
            loadFailCounts.remove(root)
        } else {
            loadFailCounts[root] = failCount
        }

        setWebViewVisible(markdownView, TopicMessageMergeHelper.hasRenderableBody(item))
        val bindingRedrawn = holder.binding
        val layoutChatMessageBinding = if (bindingRedrawn is LayoutTopicChatBinding) bindingRedrawn else null
        layoutChatMessageBinding?.dotLoadingView?.gone()

        when (val binding = holder.binding) {
            is LayoutTopicChatBinding -> {
                val textView = binding.tvStoped
                textView.show()
                textView.text = message
                textView.setOnClickListener { view -> onReloadClick(this, holder, item, view) }
            }
            is LayoutChatSystemMessageBinding -> {
                val textView2 = binding.tvStoped
                textView2.show()
                textView2.text = message
                textView2.setOnClickListener { view -> onRefreshClick(this, holder, item, view) }
            }
        }

        trackEvent("topic_chat_markdown_webview", mapOf("stage" to MessageUtils.getErrorStatus(reason), "messageId" to item.id, "role" to item.role, "reason" to reason))
    }

    private fun getMarkdownView(binding: ViewBinding): MarkdownView {
        // Looks up the view by root identity and falls back to the binding's own view. Any other
        // binding type throws.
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

    fun attachWebView(binding: LayoutTopicChatBinding, webView: WebView) {
        // A WebView that already has a parent is left where it is, because addView would throw for
        // it.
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
        // The scheduled task is cancelled first so the same fallback cannot run twice.
        adapter.cancelRender(key, task.element)
        if (!adapter.renderFallbackTracker.isCurrent(key, generation)) {
            return
        }

        // If the view has been detached, the fallback is logged as stale and dropped.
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

        // A tag of true marks the page as ready, so content is bound at once.
        if (true == webView.tag) {
            adapter.renderFallbackTracker.clear(key, generation)
            AppLogger.log("TopicChatAdapter fallback retry#$attempt SUCCESS id=${item.id}")
            adapter.bindWebViewContent(webView, message)
        } else if (attempt < retryDelays.lastIndex) {
            adapter.retryRender(holder, message, attempt + 1)
        } else {
            adapter.renderFallbackTracker.clear(key, generation)
            val tracker = adapter.bindingTracker
            // The page is forced only when the URL is the expected page, the page has started (or
            // can be marked started), and initialization can be marked. The checks short-circuit
            // in that order.
            if (tracker.isExpectedPage(webView, chatInterface.generation, webView.url) && (tracker.hasPageStarted(webView, chatInterface.generation) || tracker.markPageStarted(webView, chatInterface.generation)) && tracker.markPageInitialized(webView, chatInterface.generation)) {
                AppLogger.log("TopicChatAdapter fallback FORCE id=${item.id} attempt=$attempt")
                // The ready tag is set before binding so that later checks treat the page as
                // ready.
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

    private fun runMarkRenderFailed(adapter: TopicChatAdapter, webView: WebView, gen: Long) {
        adapter.markRenderFailed(webView, gen)
    }

    private fun runLoadRetry(adapter: TopicChatAdapter, generation: Long, task: Ref.ObjectRef<Runnable?>, webView: WebView, attempt: Int) {
        val pendingTask = adapter.pendingCallbacks[generation]
        // The stored task is removed only if it is this exact task, so a newer task under the same
        // generation is kept.
        if (pendingTask?.runnable === task.element) {
            adapter.pendingCallbacks.remove(generation)
        }
        // A reload happens only for the current generation after a recorded load failure.
        if (!adapter.bindingTracker2.isCurrent(webView, generation) || !adapter.bindingTracker2.hasLoadFailed(webView, generation)) {
            return
        }
        val itemBinding = webView.getTag(ViewTags.renderTag) as? ChatItemBinding ?: return
        if (itemBinding.generation != generation) {
            return
        }
        adapter.reportEvent("load_retry", itemBinding, webView, mapOf("attempt" to attempt))
        adapter.reloadWebView(webView, true)
    }

    private fun runCheckRenderStarted(adapter: TopicChatAdapter, webView: WebView, gen: Long) {
        adapter.checkRenderStarted(webView, gen)
    }

    private fun runPageReadyTimeout(adapter: TopicChatAdapter, generation: Long, task: Ref.ObjectRef<Runnable?>, webView: WebView) {
        val pendingTask = adapter.pendingDeepTasks[generation]
        if (pendingTask?.runnable === task.element) {
            adapter.pendingDeepTasks.remove(generation)
        }
        // The timeout is skipped once the page is ready, has already failed, or belongs to a stale
        // generation.
        if (!adapter.bindingTracker2.isCurrent(webView, generation) || adapter.bindingTracker2.isReady(webView, generation) || adapter.bindingTracker2.hasLoadFailed(webView, generation)) {
            return
        }
        val cooldownTimer = adapter.deepStates[generation] ?: return
        // Nothing happens until the cooldown has expired.
        if (!cooldownTimer.isExpired(SystemClock.uptimeMillis())) {
            return
        }
        val itemBinding = webView.getTag(ViewTags.renderTag) as? ChatItemBinding ?: return
        // Marking the load as failed lets the hasLoadFailed check in runLoadRetry pass for this
        // generation.
        adapter.bindingTracker2.markLoadFailed(webView, generation)
        adapter.reportEvent("page_ready_timeout", itemBinding, webView, mapOf("timeoutMs" to 5000L))
        adapter.markRenderFailed(webView, generation)
    }

}
