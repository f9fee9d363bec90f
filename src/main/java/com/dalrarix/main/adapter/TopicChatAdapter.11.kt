package com.dalrarix.main.adapter

import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import coroutine.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import logging.AppLogger
import logging.AppLogger as AppLogger2
import org.json.JSONObject
import res.ViewTags

class TopicChatAdapter(
    private val scope: CoroutineScope,
    private val searchViewModel: SearchViewModel
) : HeaderFooterAdapter<TopicMessage, ViewBinding>() {

    interface BindingSource {
        val message: TopicMessage?
        val holder: BindingViewHolder<out ViewBinding>?
        val generation: Long
    }

    companion object

    var autoScroll: Boolean = false
    var jsCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onErrorCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onLinkClick: ((String) -> Unit)? = null
    var onItemAction: ((String, Int, TopicMessage) -> Unit)? = null
    var onWebViewEvent: ((Int, WebView, TopicMessage, String) -> Unit)? = null
    var onMessageAction: ((TopicMessage, String, Boolean) -> Unit)? = null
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

    inner class ChatItemBinding(
        val binding: LayoutTopicChatBinding,
        override val message: TopicMessage?,
        override val generation: Long
    ) : BindingSource {
        @Volatile
        private var boundHolder: BindingViewHolder<out ViewBinding>? = null
        private var pendingJson: String? = null

        override val holder: BindingViewHolder<out ViewBinding>?
            get() = boundHolder

        fun getWebView(): WebView = createWebViewForBinding(binding)
        private fun handleJson(json: String) {
            try {
                val obj = JSONObject(json)
                val type = obj.optString("type")
                val webView = getWebView()
                if (type == "question-page-loaded") {
                    val bindingCount = slotCounts[binding.root] ?: 0
                    // A root shared by more than one binding, or a binding that is no longer
                    // current, must not initialize the page, so the load message is rescheduled.
                    if (bindingCount > 1 || !isCurrent()) {
                        scheduleJsTask("think_js_page_not_ready", this, webView)
                        return
                    }
                    val pageStarted = loadTracker.hasPageStarted(webView, generation)
                    if (!pageStarted) {
                        // Keep the message until the page has started loading
                        pendingJson = if (canDefer) json else pendingJson
                        return
                    }
                    if (!loadTracker.markPageInitialized(webView, generation, true)) {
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
                // Null means the view is not ready, has no holder, or the adapter item at the
                // holder's position is no longer this message, as happens after recycling.
                val currentMessage = findMessage()
                if (currentMessage == null) {
                    scheduleJsTask("think_js_item_missing", this, webView)
                    return
                }
                AppLogger2.log("ThinkWebViewHandler $json")
                when (type) {
                    "toggleNodeDetail" -> {
                        val stepId = obj.optJSONObject("value")?.optString("nodeId")
                        if (stepId.isNullOrEmpty()) return
                        val thinkSearchSteps = currentMessage.content?.extra?.thinkSearchStepMetas ?: return
                        val questions = thinkSearchSteps.flatMap { it.questions }
                        val question = questions.find {
                            it.id == stepId
                        } ?: return
                        val answerBlock =
                            currentMessage.content?.extra?.stagesBeforeFinalAnswer?.find { it.extra?.id == stepId }
                        // The answer is the matching stage's text pieces joined with no separator.
                        // A missing stage gives an empty answer and no callback.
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
                        AppLogger.log("postm question-page-loaded :questionInitList ${searchViewModel.h5Requests.size}")
                        webView.tag = true
                        scope.launchSafely(Dispatchers.Main) {
                            webView.visibility = View.VISIBLE
                        }
                        val reqList = mutableListOf<BaseH5Req<*>>()
                        currentMessage.content?.extra?.connections?.forEach {
                            it.hasSend = true
                            // Connections without a type are sent as "relationChange". hasSend is
                            // set before the post runs.
                            reqList.add(BaseH5Req("${it.type ?: "relationChange"}", it))
                        }
                        currentMessage.content?.extra?.thinkSearchStepMetas?.flatMap { it.questions }
                            .orEmpty().forEach {
                                val refData = it.asUpdateNodeRefData()
                                // Only questions with at least one link are replayed to the page.
                                if (refData.links.isNotEmpty()) {
                                    it.hasSend = true
                                    reqList.add(BaseH5Req("updateNodeRef", refData))
                                }
                            }
                        if (reqList.isNotEmpty())
                            scope.launchSafely(Dispatchers.Main) {
                                // The WebView is fetched again when the post runs, not captured
                                // earlier.
                                val target = getWebView()
                                reqList.forEach { req ->
                                    target.evaluateJavascript("window.postMessage(${Gson().toJson(req)}, '*')", null)
                                }
                            }
                        // A stopped message is reported with the flag set to true after the replay
                        // is queued.
                        if (currentMessage.isStoped) {
                            scope.launchSafely(Dispatchers.Main) {
                                onMessageAction?.invoke(currentMessage, "stopThinking", true)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure, including malformed JSON, drops this message without retry.
                e.printStackTrace()
            }
        }

        private fun isViewCurrent(): Boolean {
            val webView = getWebView()
            // All must hold: a message, a positive generation, this object as the bridge tag (by
            // identity), the holder still bound to this root, and the tracker agreeing on the
            // generation.
            return message != null && generation > 0L && webView.getTag(ViewTags.jsBridgeKey) === this && boundHolder?.binding?.root === binding.root && loadTracker.isCurrent(webView, generation)
        }
        fun isReady(): Boolean = isViewCurrent() && loadTracker.isReady(getWebView(), generation)

        fun isCurrent(): Boolean = isViewCurrent()

        private var canDefer = true
        /**
         * This is one-way: nothing here sets canDefer back to true.
         */
        fun clearPending() {
            pendingJson = null
            canDefer = false
        }

        fun getCurrentHolder(): BindingViewHolder<out ViewBinding>? = boundHolder
        fun setHolder(holder: BindingViewHolder<out ViewBinding>?) {
            this.boundHolder = holder
            // Detaching the holder discards any deferred message and stops further deferral.
            if (holder == null) clearPending()
        }

        fun flushPending() {
            val json = pendingJson ?: return
            // The message is cleared first, so handling it again can store it anew if the page
            // still has not started.
            pendingJson = null
            postMessage(json)
        }

        @JavascriptInterface
        fun postMessage(json: String) {
            // JavascriptInterface calls arrive on the WebView's bridge thread, so each message is
            // posted to the root view's main-thread queue and handled there in arrival order.
            binding.root.post { handleJson(json) }
        }

        fun findMessage(): TopicMessage? {
            if (!isReady()) return null
            val currentHolder = boundHolder ?: return null
            val matched = getMessageAtStatic(currentHolder.absoluteAdapterPosition) ?: return null
            return matched.takeIf { message != null && TopicMessageMergeHelper.isSameMessage(it, message) }
        }
    }
}
