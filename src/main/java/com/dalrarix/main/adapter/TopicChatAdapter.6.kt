package com.dalrarix.main.adapter

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.adapter.BindingHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.setOnDoubleClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.LayoutChatSystemMessageBinding
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.databinding.LayoutTopicChatUserBinding
import com.dalrarix.main.databinding.ViewDeepThinkCardBinding
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.ThinkNode
import coroutine.safeLaunch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import res.StringRes
import toast.ToastUtils
import java.util.IdentityHashMap

class TopicChatAdapter(
    val scope: CoroutineScope,
    val searchViewModel: SearchViewModel
) : HeaderFooterAdapter<TopicMessage, ViewBinding>() {

    companion object {
        private const val MD_ERROR_MAX_RETRY = 1
    }

    interface BindingSource {
        val generation: Long
        val holder: BindingHolder<out ViewBinding>
        val message: TopicMessage?
    }

    var lastRefreshTime = 0L
    var onThinkWebViewEvent: ((Int, WebView, TopicMessage, String) -> Unit)? = null
    /**
     * Keyed by object identity, so two views that compare equal still keep separate jobs; the same
     * applies to the other IdentityHashMaps below.
     */
    val renderJobs = IdentityHashMap<View, Job>()
    val renderFallbackTracker = SearchRenderFallbackTracker()
    val bindingTracker = SearchWebViewBindingTracker()
    val markdownReady = IdentityHashMap<MarkdownView, Boolean>()
    val markdownViews = IdentityHashMap<View, MarkdownView>()
    val loadFailCounts = IdentityHashMap<View, Int>()
    val webViewAttempts = IdentityHashMap<WebView, Int>()
    val webViewStartTimes = IdentityHashMap<WebView, Long>()
    val boundPageIds = IdentityHashMap<WebView, Long>()
    var lastMessageKey: String = ""

    fun reportListRefresh(oldList: List<TopicMessage>, newList: List<TopicMessage>, hasDuplicateStableIds: Boolean) {
        val now = System.currentTimeMillis()
        val emptyIdCount = newList.count { it.id.isEmpty() }
        
        // 频率限制：一秒内最多上报一次
        if (now - lastRefreshTime < 1000) return
        // The window starts at the last report, not the last call: calls at 0, 600 and 1200 ms
        // report at 0 and 1200 only.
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
        // Extra entries go in last, so a key in extra such as "stage" overrides the base value.
        data.putAll(extra)
        "topic_chat_think_webview".trackEvent(data)
    }

    fun bindQuestionNavigator(binding: LayoutTopicChatUserBinding, item: TopicMessage) {
        val info = item.userNavigationInfo
        // 只有回答已结束且同辈数量 > 1 时才显示切页器
        val showNavigator = item.isAnswerEnd && info != null && info.siblingCount > 1
        
        binding.llQuestionNavigator.setVisibleOrGone(showNavigator)
        
        // The null check repeats what showNavigator implies so that info smart-casts inside this
        // block.
        if (showNavigator && info != null) {
            binding.tvQuestionIndex.text = "${info.displayIndex}/${info.siblingCount}"
            binding.ivQuestionPrev.alpha = if (info.hasPrevious) 1f else 0.3f
            binding.ivQuestionNext.alpha = if (info.hasNext) 1f else 0.3f

            // Listeners are replaced on every bind, so they always act on the item from the latest
            // bind.
            binding.ivQuestionPrev.setOnDoubleClick {
                // Switching siblings while an answer streams only shows a tip and sends no action.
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

    fun messageCacheKey(item: TopicMessage): String {
        // An empty id falls back to the object's identity hash, so an equal message held in a new
        // object gets a new key. Id "42" with role "USER" gives "md:42:USER".
        val identity = item.id.takeIf(String::isNotEmpty) ?: "object:${System.identityHashCode(item)}"
        return "md:$identity:${item.role}"
    }

    fun bindSystemMessage(holder: BindingHolder<LayoutChatSystemMessageBinding>, message: TopicMessage, position: Int) {
        val binding = holder.binding
        val textContent = message.content?.text ?: ""
        val mdView = getMarkdownView(binding)
        createChatInterface(holder, message, mdView).setAdapterHolder(holder)
        val errorCount = loadFailCounts[binding.root] ?: 0
        // With a retry limit of 1, the final error appears only after the second failed load.
        val showFinalError = errorCount > MD_ERROR_MAX_RETRY
        val showRenderTimeout = isRenderTimedOut(mdView, message)
        binding.tvStoped.setVisibleOrGone(showFinalError || showRenderTimeout)
        // The load-failure notice wins over the render-timeout notice when both apply.
        if (showFinalError) {
            binding.tvStoped.text = "加载失败，点击重试"
            binding.tvStoped.setOnClickListener {
                // Clearing the count gives the view a fresh retry budget before it renders again.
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
        // A view tagged true is bound directly and skips scheduling a render.
        if (!showFinalError && textContent.isNotEmpty() && (mdView.tag as? Boolean) == true) {
            bindWebViewContent(mdView, message)
            return
        }
        // Empty text never schedules a render, and its WebView stays hidden.
        if (!showFinalError && textContent.isNotEmpty()) scheduleRender(holder, message)
    }

    fun replaceWithMarkdownView(holder: ViewBinding, oldView: MarkdownView): MarkdownView? {
        // A detached view cannot be swapped, so nothing changes and null is returned.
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
        // Rollback puts the old view back only if it was removed, then destroys the unused new
        // view.
        if (!replaced) {
            runCatching {
                if (oldView.parent == null) {
                    parent.addView(oldView, oldIndex)
                }
            }
            runCatching { newView.destroy() }
            return null
        }
        // Per-view state moves to the new view, and the old view's entries are dropped before it
        // is released.
        markdownViews[holder.root] = newView
        markdownReady[newView] = true
        webViewAttempts.remove(oldView)
        webViewStartTimes.remove(oldView)
        boundPageIds.remove(oldView)
        releaseMarkdownView(oldView)
        return newView
    }

    fun bindDeepThinkCard(binding: LayoutTopicChatBinding, contextItem: TopicMessage, node: ThinkNode): ViewDeepThinkCardBinding {
        val cardBinding = binding.clDeepThinkCard
        // While the bottom group is hidden, the card content is left unchanged.
        if (cardBinding.groupBottom.isGone) return cardBinding
        when {
            node.status == "thinking" -> {
                // Cancelling here stops a pending content job from overwriting the thinking
                // description.
                renderJobs.remove(binding.root)?.cancel()
                cardBinding.tvTitle.text = node.title
                cardBinding.tvContent.text = node.desc
            }
            // Control nodes leave the card untouched.
            node.status == "control" -> return cardBinding
            else -> {
                cardBinding.tvTitle.text = node.title
                
                // 节点变化或任务已结束时才重新启动内容任务
                val id = cardBinding.tvContent.tag as? String
                val existingJob = renderJobs[binding.root]
                
                // The tag holds the node id, so a running job for the same node is kept and not
                // restarted.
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

    fun formatReferences(reference: String, references: List<SearchParams.ReferenceItem>): String {
        var matchIndex = 0
        // Every [[...]] match takes the next index. Only the first references.size matches become
        // single brackets: with 2 references, "[[1]][[2]][[3]]" gives "[1][2][[3]]".
        return Regex("\\[\\[(.*?)]]").replace(searchViewModel.prepareReferenceText(reference)) { match ->
            val position = matchIndex++
            if (position in references.indices) "[${match.groupValues[1]}]" else match.value
        }
    }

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
        // Bottom padding is 8dp when the bottom content shows and 20dp when it is hidden.
        cardBinding.clContent.setPadding(
            dp(20),
            dp(20),
            dp(20),
            dp(if (hideBottomContent) 20 else 8)
        )
        return cardBinding
    }

}
