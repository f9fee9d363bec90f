package com.dalrarix.main.adapter

import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.toPx
import com.dalrarix.framework.utils.StringUtils
import com.dalrarix.framework.utils.copy
import com.dalrarix.framework.utils.instance
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger as AppLogger2
import org.json.JSONObject
import res.ViewTags
import toast.ToastUtils
import java.util.IdentityHashMap

class TopicChatAdapter : HeaderFooterAdapter<TopicMessage, ViewBinding>() {
    var onHeightChanged: ((Int) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onMessageAction: ((TopicMessage, String, Boolean) -> Unit)? = null
    private val scope: CoroutineScope
    private var currentIndex: Int = 0
    private val searchViewModel: SearchViewModel
    private var refreshPending: Boolean = false
    private val bindingTracker2: SearchWebViewBindingTracker
    // 每个 root 当前的绑定计数
    private val attachCounts = IdentityHashMap<View, Int>()
    /**
     * Detach the row tagged on this WebView and drop its generation from the tracker before
     * teardown, so a bridge still holding this view no longer counts as bound.
     */
    fun releaseWebView2(webView: WebView) {
        (webView.getTag(ViewTags.chatItem) as? ChatItemBinding)?.let { item ->
            item.holder = null
            bindingTracker2.clear(webView, item.generation3)
        }
        webView.setTag(ViewTags.chatItem, null)
        webView.setTag(ViewTags.chatKey, null)
        // The plain tag holds the loaded flag: reloadWebView sets it false and onPageLoaded sets
        // it true.
        webView.setTag(null)
        // Each teardown step is wrapped on its own, so one failing call does not skip the later
        // ones, and destroy always runs last.
        runCatching { webView.stopLoading() }
        runCatching { webView.removeJavascriptInterface("nativeHandler") }
        // A plain client replaces the adapter's client, so callbacks from a stopped load stop
        // reaching adapter code.
        runCatching { webView.webViewClient = WebViewClient() }
        runCatching { webView.webChromeClient = null }
        runCatching { webView.parent?.let { (it as? ViewGroup)?.removeView(webView) } }
        runCatching { webView.destroy() }
    }


    private var isDeepThinkEnabled: Boolean = false

    fun setStreaming2(enabled: Boolean) {
        isDeepThinkEnabled = enabled
    }



    /**
     * Reloads when forced, when no row is tagged, when the tagged generation is no longer current,
     * or when a load started and failed without becoming ready. For example, started, failed and
     * not ready means reload; failed but ready means no reload.
     */
    fun reloadWebView(webView: WebView, forceReload: Boolean) {

        val file = dagreUrl
        val item = webView.getTag(ViewTags.chatItem) as? ChatItemBinding
        if (item != null) {
            // 同一 root 被多次绑定时不重载
            if ((attachCounts[item.binding.root] ?: 0) > 1) return
        }
        val needReload = item?.let { currentItem ->
            val isCurrentBinding = bindingTracker2.isCurrent(webView, currentItem.generation3)
            val hasStarted = bindingTracker2.hasPageStarted(webView, currentItem.generation3)
            val hasFailed = bindingTracker2.hasLoadFailed(webView, currentItem.generation3)
            val page3 = bindingTracker2.isReady(webView, currentItem.generation3)
            !isCurrentBinding || (hasFailed && !page3 && hasStarted)
        } ?: true
        if (forceReload || needReload) {
            // 页面已开始、失败或就绪时先重新绑定当前行
            if (item != null &&
                (bindingTracker2.hasPageStarted(webView, item.generation3) || bindingTracker2.hasLoadFailed(webView, item.generation3) || bindingTracker2.isReady(webView, item.generation3))
            ) {
                // Without a holder or message the row cannot be rebound, so nothing is reloaded at
                // all.
                val holder3 = item.currentHolder ?: return
                val message3 = item.message ?: return
                // The state is keyed by the old generation. If the rebind puts an item with
                // another generation on the tag, the state is copied to that key so it is not
                // lost.
                val oldState = cachedStates[item.generation3]// 先把旧的数据收集起来
                bindWebView(holder3, message3, true)
                // 重新绑定后再取一次当前 tag
                val newItem = webView.getTag(ViewTags.chatItem) as? ChatItemBinding
                if (oldState != null && newItem != null) {
                    cachedStates[newItem.generation3] = oldState
                }
                // Marks the page as not loaded until onPageLoaded sets the tag back to true.
                webView.setTag(false)
                // A running load is stopped only on a forced reload.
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




    private var deepThinkCallback: ((TopicMessage, DeepThinkQuestion) -> Unit)? = null



    /** 允许外部设置 */
    fun setDeepThinkCallback(cb: ((TopicMessage, DeepThinkQuestion) -> Unit)?) {
        deepThinkCallback = cb
    }
    fun getDeepThinkCallback() = deepThinkCallback



    var allowScroll = false
        private set

    /**
     * Keyed by view identity, not equals, so each WebView has its own render job.
     */
    val renderJobs = java.util.IdentityHashMap<View, Job>()
    private val heightJobs = java.util.IdentityHashMap<View, Job>()


    /**
     * Keyed by binding generation, the same value as generation3.
     */
    private val cachedStates = mutableMapOf<Long, RetryDelays>()





    private var pendingFile: FileContent? = null

    var autoScroll: Boolean = false
    private var onWebViewEvent: ((type:Int,webView: WebView, item: TopicMessage, event: String) -> Unit)? = null

    fun setFileContent(fileContent: FileContent?) { pendingFile = fileContent }

    private var onItemAction: ((action: String, position: Int,item: TopicMessage) -> Unit)? = null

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
     * "/file/123/x" gives "123". Without a "/file/" followed by digits the result is null.
     */
    fun extractFileId(url: String): String? {
        val regex = Regex("""/file/(\d+)""")
        return regex.find(url)?.groupValues?.get(1)
    }

    interface BindingSource {
        val message: TopicMessage?
        val holder: BindingViewHolder<out ViewBinding>?
        val generation3: Long
    }


    /**
     * JS bridge for one WebView and one generation key. A key of 0 or a null message never counts
     * as bound.
     */
    inner class ChatInterface(
        private val webView: MarkdownView,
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


        val currentMessage: TopicMessage?
            get() = resolveMessage(false)
        fun getWebView() = webView
        fun isAttached(): Boolean = isBound()

        fun isBound(): Boolean {
            // WebView tag、holder 的 root 与绑定代次都必须仍指向本实例
            return message != null &&
                    key > 0L &&
                    webView.getTag(ViewTags.chatItem) === this &&
                    adapterHolder?.binding?.root === ownerBinding.root &&
                    bindingTracker2.isCurrent(webView, key)
        }

        fun isLoaded(): Boolean {
            // 已绑定且页面已就绪
            return isBound() && bindingTracker2.isReady(webView, key)
        }

        fun resolveMessage(requireLoaded: Boolean = true): TopicMessage? {
            // 取当前位置的消息，并确认与本实例绑定的是同一条消息
            if (if (requireLoaded) !isLoaded() else !isBound()) return null
            val position = adapterHolder?.absoluteAdapterPosition ?: return null
            if (position == RecyclerView.NO_POSITION) return null
            // A recycled row can show another message at this position. Only the same message is
            // returned, taken from the adapter's current data.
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
         * Until the page is ready the request goes to scheduleJsTask and nothing opens now.
         */
        fun openImagePreview(url: String) {
            if (!isLoaded()) {
                scheduleJsTask("show_image", this, webView); return
            }
            AppLogger2.debug("ChatInterface showImage url:$url")
            val fileId = extractFileId(url)
            val oldMessageResponse = resolveMessage() ?: return
            // Only the first stage's extra images are searched, matched by file_meta._id against
            // the id taken from the URL. With no match nothing opens.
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
         * Unparsable JSON is ignored. All other errors, including invalid JSONObject values, are
         * caught and logged below, so a bad page message never throws.
         */
        fun handlePostMessage(msg: String) {
            try {
                AppLogger2.debug("ChatInterface ${msg}")
                val param = try {
                    getGson(true).fromJson(msg, BaseH5Param::class.java)
                } catch (_: Throwable) {
                    null
                } ?: return

                // onPageLoaded arrives before the page is marked ready, so it only needs a
                // binding. Every other type needs a loaded page.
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
                        // A non-numeric value drops the event.
                        val positionIndex = param.value.toLongOrNull() ?: return

                        val indexGlobal = resolveMessage() ?: return
                        dispatchRender(this@ChatInterface, indexGlobal, positionIndex)
                        // After 100 ms, and only if still attached, the explain list is reset to
                        // empty and the view is laid out again.
                        webView.postDelayed({
                           if (!isAttached()) return@postDelayed
                            webView.evaluateJavascript("fillExplain([])", null)
                            webView.requestLayout()
                        }, 100)
                    }

                    "onWindowSizeChange" -> {
                        // An unparsable size becomes a height of 0.
                        val px = param.value.toFloatOrNull()?.let { toPx(it) } ?: 0

                        scope.launch(Dispatchers.IO) {
                            // Waits 300 ms, then drops the resize if a render job for this WebView
                            // is still active. The layout change itself runs on the main thread.
                            delay(300)
                            if (renderJobs[webView]?.isActive == true) return@launch
                            withContext(Dispatchers.Main) {
                                val targetMessage = resolveMessage() ?: return@withContext
                                // The height is stored on the message, so later layouts can reuse
                                // it.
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
                            // The row is rebound only when the tracker has seen the page start and
                            // markPageInitialized returns true for this key.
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
                    val referencePosList: MutableList<SearchParams.ReferenceItem> = getGson(true).fromJson(
                            param.value,
                            object : TypeToken<MutableList<SearchParams.ReferenceItem>>() {}.type
                        )
                        // The reference list is replaced as a whole, then the slide data is
                        // rebuilt from it.
                        now.referencePosList.clear()
                        now.referencePosList.addAll(referencePosList)
                        now.assembleSlideData()
                    }

                    "onReferenceClick" -> {
                        // optInt gives 0 when "index" is missing.
                        val refIndex = JSONObject(param.value).optInt("index")
                        scope.launch(Dispatchers.IO) {
                            withContext(Dispatchers.Main) {
                                // Skips the click if the row left the adapter while the coroutine
                                // was pending.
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
                AppLogger2.error("ChatInterface error", e)
            }
        }
    }

    companion object
}
