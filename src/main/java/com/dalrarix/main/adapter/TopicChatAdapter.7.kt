package com.dalrarix.main.adapter

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalrarix.common.view.TouchWebView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import java.util.IdentityHashMap
import org.json.JSONObject
import res.ViewTags

class TopicChatAdapter(
    val scope: kotlinx.coroutines.CoroutineScope,
    val searchViewModel: SearchViewModel,
) : HeaderFooterAdapter<TopicMessage, androidx.viewbinding.ViewBinding>() {

    interface BindingSource {
        val holder: BindingViewHolder<out androidx.viewbinding.ViewBinding>
        val message: TopicMessage?
        val generation: Long
    }

    var lastTime: Long = 0L
    var active: Boolean = false
    var onWebMessage: ((JSONObject, WebView, TopicMessage) -> Unit)? = null
    var onItemAction: ((String, Int, TopicMessage?) -> Unit)? = null
    var count: Int = 0

    private var hasTopicPermission: Boolean = false

    private val bindingTracker2 = SearchWebViewBindingTracker()
    /**
     * Identity maps key on the view instance, so distinct views never share an entry even if
     * equals says they match.
     */
    private val webViewReady = IdentityHashMap<WebView, Boolean>()
    private val pendingTasks = IdentityHashMap<WebView, Runnable>()
    private val rootToWebView = IdentityHashMap<View, WebView>()

    // 每个条目根视图的渲染进程恢复次数
    private val slotCounts = IdentityHashMap<View, Int>()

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
        // The old view is released only after a replacement exists. If neither WebView can be
        // created, null is returned and the old view stays untouched.
        releaseWebView(webView)
        rootToWebView[binding.root] = replacement
        webViewReady[replacement] = true
        // 尽量插回原位置，插入失败时重新挂载
        val inserted = ownerHolder != null && runCatching {
            // insertIndex is -1 when the old view had no parent. Any index outside 0..childCount
            // appends at the end.
            ownerHolder.addView(replacement, insertIndex.takeIf { it in 0..ownerHolder.childCount }
                ?: ownerHolder.childCount)
        }.isSuccess
        configureWebView(replacement)
        // attachWebView mounts the view only when the in-place insert did not happen.
        if (!inserted) attachWebView(binding, replacement)
        return replacement
    }

    /**
     * 权限回调通知视图更新
     */
    fun updatePermission(hasPermission: Boolean) {
        // No change means no refresh.
        if (hasTopicPermission == hasPermission) return
        hasTopicPermission = hasPermission

        // Only ASSISTANT rows get the permissionChanged payload, as a partial update.
        getData().forEachIndexed { index, item ->
            if (item.role == "ASSISTANT") notifyItemChanged(index, "permissionChanged")
        }
    }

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
        // Keep the current load instead of rebinding when the same message already has a live
        // generation. Either the slot has been recovered more than once, or the current generation
        // has not failed or has already started or finished. reloadOnRebind forces a full rebind.
        // Returns false when only the holder is swapped.
        if (existingChat != null && isSameMessage && existingChat.generation > 0L) {
            val skipBinding = slotCount != null && slotCount > 1
            val alreadyReadyOrFailed = bindingTracker2.isCurrent(webView, existingChat.generation) &&
                bindingTracker2.run { !hasLoadFailed(webView, existingChat.generation) || hasPageStarted(webView, existingChat.generation) || isReady(webView, existingChat.generation) }
            if ((skipBinding || alreadyReadyOrFailed) && !reloadOnRebind) {
                existingChat.holder = holder
                return false
            }
        }
        // A different message gets a fresh recovery count.
        if (!isSameMessage) {
            // 不同的消息，清除旧状态
            slotCounts.remove(root)
        }

        binding.flThink.tvThinkLoadError.gone()
        binding.flThink.ivThinkLoading.show()

        // The old binding drops this holder so it no longer points at a holder being rebound.
        existingChat?.holder = null
        existingChat?.let {
            cancelRenderTask(webView, it.generation, clearReady = true)
            cancelWebViewTasks(webView, it.generation)
        }
        // bind issues a new generation. Each callback below checks it, so events from an earlier
        // load of this WebView are ignored.
        val trackerBinding = bindingTracker2.bind(webView, dagreUrl)
        // The view stays hidden and its tag is reset to false until the new page reports back.
        webView.tag = false
        webView.gone()

        val jsBinding = ChatItemBinding(binding, item, trackerBinding.generation)
        jsBinding.holder = holder
        // Removed first so only the new binding answers to nativeHandler.
        webView.removeJavascriptInterface("nativeHandler")
        webView.addJavascriptInterface(jsBinding, "nativeHandler")
        webView.setTag(ViewTags.chatBinding, jsBinding)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String?) {
                super.onPageFinished(webView, url)
                // Finish events count only for the current, not failed generation on its expected
                // URL. Blank and about:blank finishes are ignored.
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

            override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                if (!bindingTracker2.isExpectedPageStart(webView, trackerBinding.generation, url)) {
                    jsBinding.clearPending()
                    // A navigation that is not the expected page, after this generation's page has
                    // already started, ends the binding and shows the load error. Pending messages
                    // are dropped in every unexpected case.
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
                // A false result stops a repeated start for the same generation from cancelling
                // tasks and re-sending queued messages twice.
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
                // Queued messages go out only after page_started has been injected.
                jsBinding.flushPending()
            }

            override fun onReceivedError(
                webView: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                super.onReceivedError(webView, request, error)
                // Only main-frame errors on the current generation count. Subresource failures
                // leave the page running.
                if (!request.isForMainFrame || !bindingTracker2.isCurrent(webView, trackerBinding.generation)) return
                // Read before markLoadFailed so that duplicateFailure reports whether an earlier
                // failure had already been recorded. When markLoadFailed returns false, the rest
                // is skipped.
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

            // Every path returns true, telling the WebView framework the dead renderer was handled
            // so the app process is not killed. A WebView whose renderer is gone cannot be reused,
            // so it is always replaced or released.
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
                    // A stale binding is replaced only while its view is still the item's WebView.
                    // Otherwise the view belongs to nobody and is just released.
                    if (staleBinding != null && resolveWebView(staleBinding.binding) === view) {
                        // Read before replaceWebView, which releases view. Only a binding that is
                        // still current is rebound onto the replacement.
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
                // didCrash exists only from API 26. Older devices always report false.
                val crashed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail.didCrash()
                bindingTracker2.markLoadFailed(view, trackerBinding.generation)
                injectJsParams("render_process_gone", jsBinding, view, mapOf("didCrash" to crashed))
                // Recovery attempts are counted per item root, so the count survives the WebView
                // being swapped.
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
                    // bindWebView sees the fresh replacement with no chat tag, treats the message
                    // as different and removes this count. It is stored again so that the next
                    // crash counts as attempt 2, not 1.
                    slotCounts[root] = nextCount
                    // Read again from the root map, which now points at the replacement.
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
                    // The limit passed is 1. REPLACE_AND_RELOAD shows the new view. SHOW_FAILURE
                    // marks the new generation failed so the item shows its error.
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
                // Reached when no replacement could be built or the holder or message is gone, so
                // replacement may be null here.
                handleJsCallback(jsBinding, replacement, "renderer_replacement_failed")
                return true
            }
        }
        injectJsParams("bind", jsBinding, webView)
        return true
    }

}
