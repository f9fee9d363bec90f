package com.dalrarix.main.adapter

import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.R
import com.dalrarix.main.databinding.LayoutChatSystemMessageBinding
import com.dalrarix.main.databinding.LayoutFileFinishBinding
import com.dalrarix.main.databinding.LayoutFileTitleBinding
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.databinding.LayoutTopicChatUserBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import drawable.DrawableBuilder
import org.json.JSONObject
import res.ColorRes
import res.ViewTags
import java.util.IdentityHashMap

class TopicChatAdapter :
    HeaderFooterAdapter<TopicMessage, ViewBinding>() {

        companion object {
        private const val PAGE_READY_TIMEOUT_MS = 5000L
                private val RETRY_DELAYS_MS2 = longArrayOf(500, 1500)
    }
    var jsCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onErrorCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var allowScroll: Boolean = false
    var onDismiss: (() -> Unit)? = null
    private val renderJobs = java.util.IdentityHashMap<View, kotlinx.coroutines.Job>()
    private val heightJobs = java.util.IdentityHashMap<View, kotlinx.coroutines.Job>()

    // 记录每个视图绑定的消息
    private val messageByView = java.util.IdentityHashMap<View, TopicMessage>()
    private val loadJobs = java.util.IdentityHashMap<View, kotlinx.coroutines.Job>()
    private val renderFallbackTracker = SearchRenderFallbackTracker()

    private val bindingTracker = SearchWebViewBindingTracker()

    private val bindingTracker2 = SearchWebViewBindingTracker()

    private val markdownReady = IdentityHashMap<MarkdownView, Boolean>()
    private val webViewReady = IdentityHashMap<WebView, Boolean>()

    private val loadFailCounts = IdentityHashMap<View, Int>()

    private val webViewAttempts = IdentityHashMap<WebView, Int>()

    private val webViewStartTimes = IdentityHashMap<WebView, Long>()

    private val boundPageIds = IdentityHashMap<WebView, Long>()

    private val pendingCallbacks: MutableMap<Long, PendingTask> = HashMap()

    private val cachedStates: MutableMap<Long, CachedRenderState> = HashMap()

    private val pendingDeepTasks: MutableMap<Long, PendingTask> = HashMap()

    private val deepStates: MutableMap<Long, CooldownTimer> = HashMap()

    var currentText: String? = null

    interface BindingSource {
        val message: TopicMessage

        val holder: BindingViewHolder<out ViewBinding>

        val generation3: Long
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Values are copied before cancelling, so entries removed while jobs cancel cannot break
        // the iteration.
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

    fun markRenderFailed(view: WebView, pageId: Long) {
        // This can be called off the main thread, so the work is reposted to the view. The retry
        // maps are plain HashMaps and are only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post {
                runMarkRenderFailed(this, view, pageId)
            }
            return
        }
        if (bindingTracker2.isCurrent(view, pageId)) {
            if (bindingTracker2.hasLoadFailed(view, pageId)) {
                // Only one retry may be queued per pageId. A second failure report while a retry
                // is pending is ignored.
                if (pendingCallbacks.containsKey(pageId)) return
                // Retry state lives per pageId, so repeated failures of the same page step through
                // RETRY_DELAYS_MS2 (500, then 1500) instead of starting over.
                val state = cachedStates.getOrPut(pageId) { CachedRenderState(RETRY_DELAYS_MS2) }
                // This is read before nextDelay, so the reported attempt is the index before this
                // failure advanced it.
                val attemptSnapshot = state.index
                val delayMs = state.nextDelay()
                // A null delay means the schedule is used up. The retry chain ends here and the
                // load-failure UI is shown.
                if (delayMs == null) {
                    (view.getTag(ViewTags.bindingSource) as? ChatItemBinding)?.let { binding ->
                        reportEvent("load_retry_exhausted", binding, view, mapOf("attempt" to attemptSnapshot))
                        showThinkLoadFailure(binding, view, "retry_exhausted")
                    }
                    return
                }
                // lateinit lets the Runnable pass itself to runLoadRetry, so the runner can be
                // matched against the entry stored in pendingCallbacks.
                lateinit var task: Runnable
                task = Runnable {
                    runLoadRetry(this, pageId, task, view, attemptSnapshot)
                }
                pendingCallbacks[pageId] = PendingTask(view, task)
                view.postDelayed(task, delayMs)
            }
        }
    }

    fun configureWebView(view: WebView) {
        val wv = view
        // JavaScript is enabled for the page scripts in the think view.
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    }

    fun applyRenderedContent(
        ci: ChatInterface,
        message: TopicMessage,
        pageId: Long
    ) {
        val view = ci.webView
        val holder = ci.adapterHolder ?: return
        // The holder may have been rebound since rendering began. Content for a message that no
        // longer sits at this position is dropped.
        val currentMessage = getMessageAt(holder.absoluteAdapterPosition) ?: return
        if (!TopicMessageMergeHelper.isSameMessage(currentMessage, message)) {
            return
        }
        val generationId = ci.generation3
        // A false result means this generation/page pair is stale or already rendered, so nothing
        // is shown twice.
        if (!bindingTracker.markContentRendered(view, generationId, pageId)) {
            return
        }
        if (boundPageIds[view] == generationId) {
            boundPageIds.remove(view)
        }
        // After a successful render, any queued retry and the attempt, timing and failure counters
        // for this view are cleared.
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

    fun recreateMarkdownView(oldView: MarkdownView, binding: ViewBinding): MarkdownView {
        val old = oldView
        val newView = MarkdownView(old.context)
        // The new view takes over the e flag from the old one and, when it is set, reapplies e(p)
        // and e(q).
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
        val ci = ChatInterface(newView, binding = binding)
        // A fresh ChatInterface is bound to the new view. The bindingSource tag is how
        // releaseMarkdownView and failure handling find it later.
        newView.addJavascriptInterface(ci, "markdownHandler")
        newView.setTag(ViewTags.bindingSource, ci)
        return newView
    }

    fun checkRenderStarted(view: WebView, pageId: Long) {
        // Same rule as markRenderFailed: hop to the main thread before touching tracker state or
        // the task maps.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post {
                runCheckRenderStarted(this, view, pageId)
            }
            return
        }
        // Nothing is scheduled for a stale pageId, a page already ready, or a load that already
        // failed.
        if (!bindingTracker2.isCurrent(view, pageId)) return
        if (bindingTracker2.isReady(view, pageId)) return
        if (bindingTracker2.hasLoadFailed(view, pageId)) return
        // Earlier tasks for this view are cancelled first, so at most one page-ready timeout is
        // pending for it.
        cancelWebViewTasks(view, pageId)
        // One timer is kept per pageId and restarted on each check, not recreated.
        val timer = deepStates.getOrPut(pageId) {
            CooldownTimer(PAGE_READY_TIMEOUT_MS)
        }
        timer.start(SystemClock.uptimeMillis())


        // Self-referencing Runnable, so the timeout handler can tell whether it is still the
        // pending task for this pageId.
        lateinit var timeoutTask: Runnable
        timeoutTask = Runnable {
            runPageReadyTimeout(this, pageId, timeoutTask, view)
        }
        pendingDeepTasks[pageId] = PendingTask(view, timeoutTask)
        view.postDelayed(timeoutTask, PAGE_READY_TIMEOUT_MS)

    }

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
        // Each step is wrapped on its own, so one throwing call cannot skip the later removeView
        // and destroy.
        runCatching { wv.stopLoading() }
        runCatching { wv.removeJavascriptInterface("markdownHandler") }
        // A plain WebViewClient replaces the current one, so no adapter callbacks fire during
        // teardown.
        runCatching { wv.webViewClient = WebViewClient() }
        runCatching { wv.webChromeClient = null }
        runCatching { (wv.parent as? ViewGroup)?.removeView(wv) }
        runCatching { wv.destroy() }
    }

    fun releaseWebView(view: WebView) {
        val wv = view
        webViewReady.remove(wv)
        // The view is removed from its parent before destroy.
        runCatching { (wv.parent as? ViewGroup)?.removeView(wv) }
        runCatching { wv.stopLoading() }
        runCatching { wv.destroy() }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        // View types: 0 user, 2 system message, 3 file title, 4 file finish. Any other value,
        // including 1, gets the full topic chat layout with the thinking panel.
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
                b.flThink.llCollapse.setOnThrottledClick {
                    // isShown is read at click time, before any toggle, so the label reflects the
                    // panel's state when tapped.
                    val collapse = !b.flThink.flThinkContent.isShown
                    if (collapse) {
                        b.tvThinkTime.text = "思考过程"
                    } else {
                        b.tvThinkTime.text = "已深度思考"
                    }
                }
                val wv = b.flThink.thinkWebView
                configureWebView(wv)
                // Tapping the load-error text runs the WebView binding setup again for this
                // holder.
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
                        // The card background is chosen from whether the thinking content is
                        // visible at the moment of the click.
                        val expanded = flThinkContent.isShown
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
}
