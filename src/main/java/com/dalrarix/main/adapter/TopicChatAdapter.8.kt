package com.dalrarix.main.adapter

import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import res.ViewTags
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnLongClickWithAction
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.databinding.LayoutChatSystemMessageBinding
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.databinding.LayoutTopicChatUserBinding
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import com.dalrarix.network.event.trackEvent
import logging.AppLogger as AppLogger2
import kotlinx.coroutines.Job
import org.json.JSONObject
import java.util.IdentityHashMap

class TopicChatAdapter: HeaderFooterAdapter<TopicMessage, ViewBinding>() {

    /**
     * Identity maps key on the instance itself, so a replaced view never matches the old view's
     * entries.
     */
    val heightJobs = java.util.IdentityHashMap<android.view.View, Job>()
    val renderFallbackTracker = SearchRenderFallbackTracker()
    /** 按 messageKey 登记重试中的延迟任务 */
    val pendingRetryTasks = mutableMapOf<String, PendingCallback>()
    /** WebView 绑定跟踪器 */
    val bindingTracker = SearchWebViewBindingTracker()
    val bindingTracker2 = SearchWebViewBindingTracker()
    /** 按根 View 身份记录的失败次数 */
    val loadFailCounts = java.util.IdentityHashMap<android.view.View, Int>()

    val boundMessages = java.util.IdentityHashMap<View, TopicMessage>()
    val pendingTasks = java.util.IdentityHashMap<android.webkit.WebView, Runnable>()
    val webViewAttempts = java.util.IdentityHashMap<android.webkit.WebView, Int>()
    val webViewStartTimes = java.util.IdentityHashMap<android.webkit.WebView, Long>()
    val boundPageIds = java.util.IdentityHashMap<android.webkit.WebView, Long>()

    val rootTagMap = java.util.IdentityHashMap<android.view.View, Int>()

    /**
     * These maps are keyed by binding generation, not by view.
     */
    val renderTimeouts = mutableMapOf<Long, PendingTask>()
    val renderChecks = mutableMapOf<Long, RenderCheck>()
    val webViewTimeouts = mutableMapOf<Long, PendingTask>()
    val webViewHandles = mutableMapOf<Long, WebViewHandle>()

    fun logMessageBinding(message: TopicMessage) {
        // Both keys are released: the message key and the one built from object identity plus
        // role.
        releaseRenderKey(messageKeyOf(message))
        releaseRenderKey("md:object:" + System.identityHashCode(message) + ":" + message.role)
    }
    var autoScroll = false
    var onWebViewMessage: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var isDeepThinkEnabled = false
    var onDismiss: (() -> Unit)? = null
    var hasTopicPermission = false

    var onLinkClick: ((String) -> Unit)? = null
    var currentTopicId: String? = null
    var lastCollectTime = 0L

    interface BindingSource {
        val message: TopicMessage?
        val holder: BindingViewHolder<out ViewBinding>?
        val generation3: Long
    }

    fun logStaleCallback(callbackType: String, cached: BindingSource, webView: android.webkit.WebView?) {
        val holder = cached.holder
        val currentMessage = holder?.let { getMessageAt(it.absoluteAdapterPosition) }
        val now = System.currentTimeMillis()
        val topicId = "${callbackType}:${cached.generation3}"
        synchronized(this) {
            // Reports with the same callbackType and generation are dropped if they come within
            // 1000 ms. The check and the update share one lock so two threads cannot both report.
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

    fun bindWebViewContent(webView: MarkdownView, item: TopicMessage) {
        logMessageBinding(item)
        val cached = webView.getTag(ViewTags.chatHandler) as? ChatInterface
        val rootView = cached?.adapterHolder?.binding?.root
        if (rootView != null) {
            val tagCount = (loadFailCounts[rootView] ?: 0)
            // Two or more recorded load failures stop further loads into this row.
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
        // The load is skipped only when current is known. In that case the WebView is hidden
        // rather than shown with stale content.
        val skipLoad = current != null && canProceed(sameGeneration, hasRendered)
        webView.setVisibleOrGone(!skipLoad)
        val markdownContent = item.markdownContent
        if (markdownContent != null) {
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

        AppLogger2.log("markdownContentTrans : "+item.markdownContentTrans)
        val headers = mapOf(
            "hasTopicPermission" to hasTopicPermission.toString(),
        )

        var text = if (item.role == "SYSTEM") {
            item.content?.text ?: ""
        }else{
            // An empty transformed body falls back to the merge helper's render body before
            // citations are formatted.
            val markdownText = item.markdownContentTrans?.takeUnless { it.isEmpty() } ?: TopicMessageMergeHelper.webViewRenderBody(item)
            formatReferences(markdownText, item.citation ?: emptyList())
        }
        if (text.isEmpty()) {
            // A finished message with no text shows a placeholder. A still-streaming one stays
            // empty.
            text = if (item.status == MessageStatus.FINISHED.status){
                "未搜索到相关内容"
            }else{
                ""
            }
        }

        if (pageId != null) {
            // pageId is only set when current is non-null. This return makes that explicit for the
            // call below.
            if (current == null) return
            webView.loadMarkdown(text, item.isAnswerEnd, false, headers, pageId.toString())
            // The paged load gets render retries tied to pageId. The unpaged load gets none.
            scheduleRender(current, item, pageId)
        } else {
            webView.loadMarkdown(text, item.isAnswerEnd, false, headers)
        }
    }

     fun updateStoppedState(binding: ViewBinding, topicMessage: TopicMessage) {
        val markdownView = getMarkdownView(binding)
        val rootView = binding.root
        // Failure views take precedence over the stopped and error text. Exhausted recovery is
        // checked before a pending render timeout.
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
                    // A user stop wins over an ERROR status when both apply.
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

    fun bindUserMessage(binding: LayoutTopicChatUserBinding, data: TopicMessage, position: Int) {
        binding.root.setTag(  position)
        val metadata = data.metadata
        val displayContent = metadata?.displayContent ?: data.content?.text ?: ""
        // The stored analyze prompt is shown with its display text instead.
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

    fun rebindMessage(boundHolder: BindingViewHolder<out ViewBinding>, data: TopicMessage) {
        val binding = boundHolder.binding
        val oldWebView = getMarkdownView(binding)

        // Old tasks, attempt counters and failure counts are dropped before the WebView is
        // replaced. This keeps the new view from inheriting them.
        logMessageBinding(data)
        cancelPendingTask(oldWebView)
        webViewAttempts.remove(oldWebView)
        webViewStartTimes.remove(oldWebView)

        val rootView = binding.root
        loadFailCounts.remove(rootView)

        val cachedInterface = oldWebView.getTag(ViewTags.chatHandler) as? ChatInterface
        // Detaching the holder first means late callbacks from the old WebView no longer reach
        // this row.
        cachedInterface?.adapterHolder = null

        if (cachedInterface != null) {
            bindingTracker.clear(oldWebView, cachedInterface.generation3)
        }

        // If replacement fails, the old state has already been cleared and the row is left as it
        // is.
        val newWebView = replaceWithMarkdownView(binding, oldWebView) ?: return

        updateStoppedState(binding, data)

        createChatInterface(boundHolder, data, newWebView).adapterHolder = boundHolder

        setWebViewVisible(newWebView, hasRenderableMessage(data))

        retryRenderDefaults(boundHolder, data)
    }

    fun retryRender(binding:LayoutTopicChatBinding){
        val oldWebView = resolveWebView(binding)
        val cachedInterface = oldWebView.getTag(ViewTags.chatHandler) as? ChatItemBinding ?: return
        val boundHolder = cachedInterface.adapterHolder as? BindingViewHolder<*>
        val topicMessage = cachedInterface.message
        cancelRenderTask(oldWebView, cachedInterface.generation3, immediateFinish = true)

        cancelWebViewTasks(oldWebView, cachedInterface.generation3)
        // 清理旧绑定
        bindingTracker2.clear(oldWebView, cachedInterface.generation3)
        // Detached during replacement and put back on failure, so the failure view can still find
        // its holder.
        cachedInterface.adapterHolder = null

        val newWebView = replaceWebView(binding, oldWebView)

        if (newWebView == null || boundHolder == null || topicMessage == null) {
            cachedInterface.adapterHolder = boundHolder
            showWebViewLoadFailure(cachedInterface, newWebView ?: oldWebView, "manual_replacement_failed")
            return
        }

        // Clearing the root entry lets applyMessageState treat the row as fresh.
        rootTagMap.remove(binding.root)
        applyMessageState(boundHolder, topicMessage)
        // The interface is read again because applyMessageState may have bound a different
        // WebView.
        val finalWebView = resolveWebView(binding)
        val finalChatInterface = finalWebView.getTag(ViewTags.chatHandler) as? ChatItemBinding ?: return

        resetThinkState(finalChatInterface, finalWebView)
        dispatchStaleCallback("manual_retry", finalChatInterface, finalWebView)
        reloadWebView(finalWebView, fromFallback = true)
    }

    fun scheduleRender(chatInterface: ChatInterface, message: TopicMessage, generation: Long, attempt: Int = 0) {
        val webView = chatInterface.webView
        // Attempts index RETRY_DELAYS_MS, so retries wait 500, 1000, 2000 and 4000 ms, up to 7500
        // ms in all. Attempt 4 finds no delay and stops.
        val delay = RETRY_DELAYS_MS.getOrNull(attempt) ?: return

        // Only the first attempt cancels the old task. Later attempts run from inside that task
        // after it has already removed itself.
        if (attempt == 0) cancelPendingTask(webView)

        lateinit var task: Runnable
        task = Runnable {
            // The task compares itself by identity, so a run that was cancelled or replaced by a
            // newer schedule for the same WebView does nothing.
            if (pendingTasks[webView] !== task) return@Runnable
            pendingTasks.remove(webView)
            // Retrying stops as soon as this generation's page content has rendered.
            if (bindingTracker.hasRenderedPageContent(webView, generation)) return@Runnable
            scheduleRender(chatInterface, message, generation, attempt + 1)
        }
        pendingTasks[webView] = task
        webView.postDelayed(task, delay)
    }

    fun cancelRenderTask(webView: android.webkit.WebView, generation: Long, immediateFinish: Boolean) {
        // The timeout maps and callbacks are only touched on the main thread, so calls from other
        // threads are posted there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            webView.post { cancelRenderTask(webView, generation, immediateFinish) }
            return
        }
        // The removed entry carries its own WebView, so callbacks are cancelled on the view that
        // posted them.
        renderTimeouts.remove(generation)?.let { it.webView.removeCallbacks(it.runnable) }
        if (immediateFinish) {
            renderChecks.remove(generation)
        }
    }

    fun retryRenderDefaults(
        holder: BindingViewHolder<out ViewBinding>,
        message: TopicMessage,
        attempt: Int = 0,
    ) {
        val messageKey = messageKeyOf(message)
        // Attempt 0 opens a new fallback generation. Later attempts reuse it, and a null token
        // means the chain was cleared or replaced.
        val token = if (attempt == 0) {
            renderFallbackTracker.begin(messageKey)
        } else {
            renderFallbackTracker.currentGeneration(messageKey)
        } ?: return
        val retryDelays = longArrayOf(200L, 300L, 500L, 1000L, 2000L)
        // An attempt past the table reuses the last delay, 2000 ms.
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
            // A newer task for this messageKey replaced this one, so this run is dropped.
            if (pendingRetryTasks[messageKey]?.runnable !== task) return@Runnable
            pendingRetryTasks.remove(messageKey)
            // A new begin() for the same key makes this token stale.
            if (renderFallbackTracker.currentGeneration(messageKey) != token) return@Runnable
            // The holder was rebound or the view left the window. The generation is cleared so no
            // later check sees it as live.
            if (boundInterface.adapterHolder !== holder || !markdownView.isAttachedToWindow) {
                renderFallbackTracker.clear(messageKey, token)
                return@Runnable
            }
            // Five waits of 200+300+500+1000+2000 ms, 4000 ms in all. Attempt 4 clears the
            // generation instead of going on.
            if (attempt < retryDelays.lastIndex) {
                retryRenderDefaults(holder, message, attempt + 1)
            } else {
                renderFallbackTracker.clear(messageKey, token)
            }
        }

        pendingRetryTasks[messageKey] = PendingCallback(markdownView, task)
        markdownView.postDelayed(task, delayMs)
    }

    override fun getItemViewType(position: Int): Int {
        // Null or unknown roles fall to type 1.
        return when (getItemOrNull(position)?.role) {
            "FILE_FINISH" -> 4
            "SYSTEM" -> 2
            "FILE_TITLE" -> 3
            "USER" -> 0
            else -> 1
        }
    }

    fun cancelWebViewTasks(webView: android.webkit.WebView, generation: Long) {
        // Same main-thread rule as cancelRenderTask. The handle is released together with its
        // timeout.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            webView.post { cancelWebViewTasks(webView, generation) }
            return
        }
        webViewTimeouts.remove(generation)?.let { it.webView.removeCallbacks(it.runnable) }
        webViewHandles.remove(generation)?.release()
    }
    companion object {
        val RETRY_DELAYS_MS = longArrayOf(500, 1000, 2000, 4000)
    }
}
