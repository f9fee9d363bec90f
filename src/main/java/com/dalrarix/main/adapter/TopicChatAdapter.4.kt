package com.dalrarix.main.adapter

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBinding
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.ext.show
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import java.util.IdentityHashMap
import coroutine.launchJob

class TopicChatAdapter : HeaderFooterAdapter<TopicMessage, ViewBinding>() {

    var lastRefreshTime: Long = 0
    var lastCollectTime: Long = 0
    var jsCallback: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onItemAction: ((String, Int, TopicMessage) -> Unit)? = null
    var pendingFile: FileContent? = null
    var isDeepThinkEnabled: Boolean = false
    var allowScroll: Boolean = false
    var onDismiss: (() -> Unit)? = null
    var onMessageAction: ((TopicMessage, String, Boolean) -> Unit)? = null
    /**
     * MainScope runs on the main dispatcher, so jobs launched here may touch views directly.
     */
    val scope: CoroutineScope = MainScope()
    var emptyTitleHeight: Int = 0
    var isRecordingCollect: Boolean = false

    /**
     * Keyed by identity of the row view, so each recycled root has at most one tracked job per
     * map, regardless of how the views compare with equals.
     */
    val renderJobs = IdentityHashMap<View, Job>()
    val heightJobs = IdentityHashMap<View, Job>()
    val loadJobs = IdentityHashMap<View, Job>()

    val renderFallbackTracker = SearchRenderFallbackTracker()

    val webViewReady = IdentityHashMap<WebView, Boolean>()
    val loadFailCounts = IdentityHashMap<View, Int>()

    val cachedStates: MutableMap<Long, CachedRenderState> = mutableMapOf()

    var currentTopicId: String? = null

    interface BindingSource {
        val message: TopicMessage
        val holder: BindingViewHolder<out ViewBinding>
        val generation: Long
    }

    fun bindTopicMessage(
        holder: BindingViewHolder<LayoutTopicChatBinding>,
        message: TopicMessage,
        userPosition: Int
    ) {
        val root = holder.binding.root
        root.rebindMessage(message)

        val view = getMarkdownView(holder.binding)
        view.run {
            // Layout params are reassigned only when the height differs, so an unchanged bind does
            // not request a new layout.
            val targetHeight = getNoIndex(message.finalHtmlHeight)
            if (layoutParams.height != targetHeight) {
                layoutParams = layoutParams.apply { height = targetHeight }
            }
        }
        // The root's tag holds the holder, so code that has only the view can reach it.
        holder.binding.root.tag = holder

        createRenderBinding(holder, message, view).bind(holder)
        val isEditing = bindEditState(holder, message)

        val isThinkMode = message.mode == "think-research"
        // The deep-think UI needs both the think-research mode and non-null extra. A
        // think-research message without extra counts as not successful.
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
            // The message is resolved at click time from the holder's current position, not
            // captured at bind, so a moved or recycled row acts on its present item. Nothing is
            // invoked when no message is found.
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

        // For think-research the step panel shows whenever steps exist. For other modes it shows
        // only while the answer is still empty.
        holder.binding.clThinkStep.setVisibleOrGone(
            responseStep != null && (isThinkModeStep || message.answer.isEmpty())
        )

        if (responseStep != null) {
            holder.binding.llThinkTime.setVisibleOrGone(isThinkModeStep && responseStep.steps.isNotEmpty())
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
                    it.setMaskDisabled(message.isAnswerEnd)
                    it.setDataWithDefaults(responseStep.steps)
                }

                // A null isStepExpand counts as expanded. The arrow is rotated -180 when expanded
                // and 0 when collapsed.
                val isExpand = message.isStepExpand != false
                holder.binding.ivStepExpand.rotation = if (isExpand) -180f else 0f
                holder.binding.rvSteps.setVisibleOrGone(isExpand)
            } else {
                holder.binding.rvSteps.gone()
                holder.binding.ivStepExpand.gone()

                val steps = responseStep.steps
                if (steps.isNotEmpty()) {
                    holder.binding.tvThinkStepSingle.show()
                    // Cancel the job left by the previous message bound to this recycled root
                    // before starting a new one, so it cannot overwrite this row's text.
                    loadJobs.remove(holder.binding.root)?.cancel()

                    // While the answer streams, the last step is shown under a mask. Once it ends,
                    // the first step is shown unmasked. "☑" is stripped in both cases.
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
            // Without steps no job is started, but one from an earlier message on this same view
            // may still be running.
            val job = loadJobs.remove(holder.binding.root)
            job?.cancel()
        }

        // The height is assigned only while the view still reports 0, which holds before its first
        // layout.
        if (holder.binding.emptyView.height == 0) {
            holder.binding.emptyView.updateLayoutParams<ViewGroup.LayoutParams> {
                height = emptyTitleHeight
            }
        }

        holder.binding.emptyView.setVisibleOrGone(isWip(message.isAnswerEnd, message.status))
        val loadFailCount = loadFailCounts[holder.binding.root] ?: 0
        // A single recorded failure is not shown. The retry text appears only from the second
        // failure on, so a count of 2 shows it and a count of 1 does not.
        val shouldShowLoadFailure = loadFailCount > 1
        val shouldShowTerminalEmptyFallback =
            TopicMessageMergeHelper.shouldShowTerminalEmptyFallback(message)
        // The timeout check is skipped when the empty-result fallback applies, so "未搜索到相关内容" wins
        // over the timeout text.
        val shouldShowTimeoutFailure = !shouldShowTerminalEmptyFallback &&
            streamIndex(view, message)
        val shouldShowStoppedOrError = message.isStoped ||
            message.status == MessageStatus.ERROR.status ||
            shouldShowLoadFailure ||
            shouldShowTerminalEmptyFallback ||
            shouldShowTimeoutFailure
        holder.binding.tvStoped.setVisibleOrGone(shouldShowStoppedOrError)
        // Branch order sets the priority when several states hold at once: load failure, then user
        // stop, then empty result, then timeout, then the generic error. Every branch sets or
        // clears the click listener, because a recycled row may still carry the previous message's
        // listener.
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
        // The content stays hidden under the empty-result fallback even when the message is
        // finished.
        view.setWebViewVisible(
            !shouldShowTerminalEmptyFallback &&
                (message.status == MessageStatus.FINISHED.status || hasRenderableBody)
        )
        holder.binding.tvResponse.gone()


        // This must run after the status text and content visibility are set above, since it reads
        // both. Dots appear only when neither is shown.
        val showDotLoading = view.isGone && holder.binding.tvStoped.isGone
        holder.binding.dotLoadingView.setVisibleOrGone(showDotLoading)
        if (!shouldShowLoadFailure && !shouldShowTerminalEmptyFallback &&
            (hasRenderableBody || message.isStoped || message.isAnswerEnd)
        ) {
            // Only a tag of exactly true goes to bindWebViewContent. Null or a non-Boolean tag
            // falls through to n2, and only if the message is renderable.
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
        // Invisible rather than gone, so the card keeps its space when hidden.
        holder.binding.clDeepThinkCard.root.setVisibleOrInvisible(AppPreferences.deepThinkCard && isSuccessDeepThink) //DeepThinkCard UI
        holder.binding.clDeepThink.setVisibleOrGone(AppPreferences.deepThinkCard.not() && isSuccessDeepThink) //WebPage UI

        //empty状态的think
        holder.binding.emptyThinkView.setVisibleOrGone(isSuccessDeepThink && (message.isStoped.not() || message.isAnswerEnd.not()))

        if (isSuccessDeepThink) {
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
                    // A connection is posted only while the view tag is true. It is marked hasSend
                    // first, so later binds skip it. When the tag is not true it stays unsent and
                    // is tried again on the next bind.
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
                allQuestions.forEach { question ->
                    val data = question.asUpdateNodeRefData()
                    val webView = resolveWebView(holder.binding)
                    val jsonContent = webView.tag as? Boolean
                    // Questions without links are never posted, and neither are any questions
                    // while the view tag is not true.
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
                val nodes = message.content?.extra?.connections
                val data = nodes?.firstOrNull()
                if (data?.type == "relationChange" || data?.type == "relationUpdate") {
                    data?.child?.let { node ->
                        bindDeepThinkCard(holder.binding, message, node)
                    }
                }
                // The header job is started only once per root view; an existing entry suppresses
                // relaunch. The header is also set synchronously so the text is present before the
                // job runs.
                if (heightJobs[holder.binding.root] == null) {
                    bindDeepThinkHeader(holder.binding, "Starting research", false)
                    heightJobs[holder.binding.root] = scope.launchJob {
                        bindDeepThinkHeader(holder.binding, "Starting research", false)
                    }
                }
            }
            // A stopped research hides the empty think view shown above. It also posts
            // thinkingStopped on every bind of that message.
            if (message.isStoped && message.mode == "think-research") {
                holder.binding.emptyThinkView.gone()
                postMessage(BaseH5Req("thinkingStopped"), resolveWebView(holder.binding))
            }
        }
    }
}
