package com.dalrarix.main.adapter

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.adapter.BaseViewHolder
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.truncate
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.LayoutChatSystemMessageBinding
import com.dalrarix.main.databinding.LayoutFileFinishBinding
import com.dalrarix.main.databinding.LayoutFileTitleBinding
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import kotlinx.coroutines.Job
import org.json.JSONObject
import res.ViewTags
import java.util.IdentityHashMap

class TopicChatAdapter : HeaderFooterAdapter<TopicMessage, ViewBinding>() {

    var jsCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null

    var allowScroll = false

    var emptyTitleHeight = 0
    var hasTopicPermission = false

    /**
     * Keyed by reference, so two distinct views never share an entry even if equals() would match
     * them. A recycled view keeps its key, so its entries must be removed on recycle.
     */
    val renderJobs = IdentityHashMap<View, Job>()
    val heightJobs = IdentityHashMap<View, Job>()
    val messageByView = IdentityHashMap<View, TopicMessage>()
    val loadJobs = IdentityHashMap<View, Job>()
    val renderFallbackTracker = SearchRenderFallbackTracker()
    val fallbackTasks: MutableMap<String, FallbackTask> = LinkedHashMap()
    val bindingTracker = SearchWebViewBindingTracker()
    val bindingTracker2 = SearchWebViewBindingTracker()
    val markdownReady = IdentityHashMap<MarkdownView, Boolean>()
    val webViewReady = IdentityHashMap<WebView, Boolean>()
    val markdownViews = IdentityHashMap<View, MarkdownView>()
    val loadFailCounts = IdentityHashMap<View, Int>()
    val boundMessages = IdentityHashMap<View, TopicMessage>()
    val pendingTasks = IdentityHashMap<WebView, Runnable>()
    val webViewAttempts = IdentityHashMap<WebView, Int>()
    val webViewStartTimes = IdentityHashMap<WebView, Long>()
    val boundPageIds = IdentityHashMap<WebView, Long>()
    val rootToWebView = IdentityHashMap<View, WebView>()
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
     * For each MarkdownView, pending tasks are cancelled before the view is destroyed. Otherwise a
     * queued runnable could still run against a view that is being reused for another item.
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
                // Detach the holder before clearing this generation in the tracker. A late
                // callback from the old page then has no holder to write into.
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

    fun resetThinkState(callback: ChatItemBinding?, allThinkContent: WebView) {
        // 隐藏错误提示
        callback?.binding?.flThink?.tvThinkLoadError?.gone()
        // 显示加载动画
        callback?.binding?.flThink?.ivThinkLoading?.show()
        // 重置思考内容 WebView
        allThinkContent.gone()
        // false marks the think content as not ready until it is shown again.
        allThinkContent.tag = false
    }

    fun updateMessages(messages: List<TopicMessage>) {
        // Snapshot before replaceData so the diff compares against the list as it was.
        val oldList = data.toList()
        val newList = messages.toList()
        // Transient state is copied and prepareMessageUpdate runs before the branch, so both the
        // full-replace and the diff paths see them.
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
        // Updates are dispatched after the data is replaced, so the adapter reports positions from
        // the new list.
        diffResult.dispatchUpdatesTo(listUpdateCallback())
    }

    fun trackBoundMessage(view: View, message: TopicMessage) {
        val previous = messageByView[view]
        // 绑定的消息变了，取消旧消息的任务
        if (previous != null && !TopicMessageMergeHelper.isSameMessage(previous, message)) {
            cancelViewJobs(view)
            loadJobs.remove(view)?.cancel()
        }
        // Stored even for the same message so the latest instance is the one tracked.
        messageByView[view] = message
    }

    fun resolveWebView(binding: LayoutTopicChatBinding): WebView {
        val webView = rootToWebView[binding.root]
        // A mapped WebView takes precedence over the layout's own and is re-attached on every
        // lookup.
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
     * WebViews and MarkdownViews from both maps are gathered into identity sets, so a view present
     * in both is released once.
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

        // Queued callbacks are removed before any view is released, so none fires on a released
        // view.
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

    fun bindFileTitle(
        holder: BindingViewHolder<LayoutFileTitleBinding>,
        item: TopicMessage,
        position: Int
    ) {
        // Height is set only while the view measures 0. The spacer is shown only on the last item
        // with showEmptyFileTitle.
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

    fun destroyMarkdownView(view: MarkdownView) {
        webViewStartTimes.remove(view)
        val chatInterface = view.getTag(ViewTags.adapterTag) as? ChatInterface
        chatInterface?.let {
            it.setHolder(null)
            bindingTracker.clear(view, it.generation)
        }
        // A failing stopLoading does not abort the recycle.
        runCatching {
            view.stopLoading()
        }
    }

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
        // Attempt counts are kept for the same message so retries keep counting across rebinds. A
        // different message starts from zero.
        if (existingInterface == null || existingInterface.message == null || !TopicMessageMergeHelper.isSameMessage(existingInterface.message!!, item)) {
            webViewAttempts.remove(webView)
        }
        // 摘除旧绑定，避免旧 Interface 在复用阶段继续指向 holder。
        existingInterface?.setHolder(null)
        // Both checks read the old generation, so they must run before bind() below issues a new
        // one.
        val hadLoadError = existingInterface != null && existingInterface.generation > 0L &&
                bindingTracker.hasLoadFailed(webView, existingInterface.generation)
        val pageReadyForOldGeneration = existingInterface != null &&
                bindingTracker.isReady(webView, existingInterface.generation) &&
                bindingTracker.isExpectedPage(webView, existingInterface.generation, webView.url)
        // bind() returns a fresh generation. Callbacks carrying an older generation can be told
        // apart from the current binding.
        val bindResult = bindingTracker.bind(webView, "https://chat.example")
        val generation = bindResult.generation
        boundPageIds[webView] = generation
        // The untagged slot acts as the ready flag, separate from the adapterTag slot. It stays
        // false until the page is known to be initialized.
        webView.setTag(false)
        val jsObject = ChatInterface(webView, item, generation, holder.binding)
        jsObject.setHolder(holder)
        // Remove first so only the newest interface is registered under "markdownHandler".
        webView.removeJavascriptInterface("markdownHandler")
        webView.addJavascriptInterface(jsObject, "markdownHandler")
        webView.setTag(ViewTags.adapterTag, jsObject)
        webView.setWebViewClient(
            MarkdownWebViewClient(jsObject, this@TopicChatAdapter, generation, webView)
        )
        val currentUrl = webView.url
        val currentUrlIsExpectedPage =
            SearchWebViewBindingTracker.matchesExpectedUrl("https://chat.example", currentUrl)
        val pageLoadedForExpectedUrl =
            currentUrlIsExpectedPage && webView.progress == 100
        val decision = resolveState(
            canReusePageForSameMessage = pageReadyForOldGeneration,
            pageLoadedForExpectedUrl = pageLoadedForExpectedUrl,
            hadLoadError = hadLoadError,
            currentUrlIsExpectedPage = currentUrlIsExpectedPage,
            allowUpdateContent = true
        )
        // Without a reload, the existing page is adopted for the new generation. It is marked
        // initialized only when already loaded.
        if (!decision.shouldReload && currentUrlIsExpectedPage) {
            bindingTracker.markPageStarted(webView, generation)
            if (decision.pageAlreadyLoaded) {
                bindingTracker.markPageInitialized(webView, generation)
                webView.setTag(true)
            }
        }
        // A reload happens only when the caller allows content to be set.
        if (shouldSetContent && decision.shouldReload) {
            webView.stopLoading()
            webView.loadTemplate(buildRenderOptions())
        }

        val hasContent = TopicMessageMergeHelper.hasRenderableBody(item)
        // The view is shown only when the message has a renderable body.
        setWebViewVisible(webView, hasContent)
        return jsObject
    }

    fun resetWebView(webView: WebView, binding: LayoutTopicChatBinding) {
        val callback = webView.getTag(ViewTags.adapterTag) as? ChatItemBinding
        if (callback != null) {
            callback.setHolder(null)
            // force = true cancels the render task for this generation unconditionally.
            cancelRenderTask(webView, callback.generation, force = true)
            cancelWebViewTasks(webView, callback.generation)
            bindingTracker2.clear(webView, callback.generation)
        }
        binding.flThink.tvThinkLoadError.gone()
        rootRetryCounts.remove(binding.root)
        runCatching {
            val url = webView.url.orEmpty()
            // Only a page other than blank is unloaded, which avoids a redundant load of
            // "about:blank".
            if (url.isNotEmpty() && url != "about:blank") {
                webView.tag = false
                webView.stopLoading()
                webView.loadUrl("about:blank")
            }
        }
    }
}
