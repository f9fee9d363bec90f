/*
 * Binds each search chat row's message to one of three WebView bridges: the markdown answer, the
 * full-content page and the deep-think graph page. When a bridge gets a different message, it
 * takes a new generation from its own BindingTracker. A content render is a posted task carrying a
 * render request number, followed by delayed probes that run a check script. When the page or a
 * probe reports the request rendered, handleWebViewMessage shows the view and reads its height.
 * Posted tasks and page messages check that their generation is still current and that the list
 * still holds the same message at the holder's position, so callbacks that arrive after a rebind
 * are dropped. onViewRecycled cancels jobs, takes back posted tasks and detaches the bridges.
 */
package com.dalrarix.main.adapter

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.adapter.BaseViewHolder
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.toPx
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.StringUtils
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.ItemSearchChatBinding
import com.dalrarix.main.utils.ChatEventType
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import com.dalrarix.network.bean.SearchWebViewBindingTracker
import com.dalrarix.network.bean.TextItem
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.ExecCodeH5Param
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject
import res.ViewTags
import toast.ToastUtils
import java.util.IdentityHashMap
import kotlin.jvm.internal.Ref

/**
 * The messages of a multi-turn search chat (SearchChatActivity): each row is one answer under its
 * question. A markdown answer streams into a MarkdownView (mvContent), an HTML answer (outputHtml or
 * an outputTheme) into the full-content page (mvHtmlContent); a deep-think answer also shows its
 * graph page (flThink) or its card, and every answer its thinking steps, sources and action bar.
 * Row tags hold the data index, which the click classes of this package read back.
 */
class SearchChatAdapter(val scope: CoroutineScope, val context: Context? = null) :
    HeaderFooterAdapter<SearchMessage, ViewBinding>() {

    /** A probe schedule: the delay before each readiness check; its last index is the probe limit. */
    class ReadinessPolicy(@JvmField val pollDelays: LongArray) {
        /**
         * Returns the array itself, not a copy, so writing into it changes the delays of every
         * later probe that uses this policy.
         */
        fun probeDelays(): LongArray = pollDelays
    }

    /**
     * The two policies and the static entry points are shared by every adapter instance. Inside
     * the adapter, the bare name companion means the full-content policy property declared below,
     * not this object.
     */
    companion object {
        /** Probes of a markdown answer's rendering. */
        @JvmField val readinessPolicy = ReadinessPolicy(longArrayOf(300L, 600L, 1200L, 2400L))

        /** Probes of the full-content (HTML) page. */
        @JvmField val companion = ReadinessPolicy(longArrayOf(500L, 1000L, 2000L, 4000L))

        /**
         * FullContentInterface.attach loads this into the full-content WebView for each new
         * binding and also passes it to the tracker's bind as the url that binding expects.
         */
        const val CONTENT_PAGE_URL = "https://chat.example/search-content"
        /**
         * ItemHolder.reload loads this into the graph WebView and binds it in
         * fullContentBindingTracker the same way.
         */
        const val THINK_PAGE_URL = "https://search.example/dagre-webview?stopAlert=1"

        /**
         * Loads [keyword] (the answer's markdown) into the row's MarkdownView, posted by
         * [injectMarkdownContent]; [timestamp] is the render request it was made for, so a row that
         * was rebound or re-rendered since ignores it. [flag] is whether the answer is complete.
         */
        @JvmStatic
        fun bindSearchChat(
            adapter: SearchChatAdapter, keyword: String, reference: Ref.ObjectRef<Any?>, timestamp: Long,
            holder: BindingViewHolder<*>, message: SearchMessage, flag: Boolean, position: Int,
        ) {
            // If the holder now carries a different kind of binding, the task does nothing.
            val webView = (holder.binding as? ItemSearchChatBinding)?.mvContent ?: return
            // The entry is removed only if it still points at this task, which is why ref.element
            // is set to the task after construction. A newer task posted since keeps its entry, so
            // onViewRecycled can still take it back.
            if (adapter.pendingRenders[webView] === reference.element) adapter.pendingRenders.remove(webView)
            val handler = webView.getTag(ViewTags.markdownHandler) as? MarkdownHandler ?: return
            // The request recorded for the current page key must equal timestamp. Suppose request
            // 7 is posted, then longer text records request 8 before 7 runs: task 7 sees 8 and
            // stops, so only the newest text is loaded.
            if (adapter.secondaryBindingTracker.currentContentRenderRequest(webView, handler.getPageKey()) != timestamp) return
            // The position was read when the task was made. If the list changed and another
            // message now sits there, the load is skipped.
            val current = adapter.getMessageAt(position) ?: return
            if (!SearchMessageMergeHelper.isSameMessage(current, message)) return
            // The hidden marker with the request number goes ahead of the text, and timestamp is
            // passed again as a string in the last argument.
            webView.loadMarkdown(markedContent(keyword, timestamp), flag, false, null, timestamp.toString())
        }

        /**
         * Sends [keyword] (an H5 request as JSON) to the row's full-content page, posted by
         * [reinjectContent]; a non-null [id] (the render request) starts the readiness probes.
         */
        @JvmStatic
        fun runSearchChat(
            adapter: SearchChatAdapter, keyword: String, m: Ref.ObjectRef<Any?>, holder: BindingViewHolder<*>,
            isActive: Boolean, msg: SearchMessage, id: Long?, position: Int, anchor: String,
        ) {
            // Same guard as the markdown path, for the full-content view.
            val webView = (holder.binding as? ItemSearchChatBinding)?.mvHtmlContent ?: return
            // Same identity check on the pending entry as in bindSearchChat.
            if (adapter.pendingRenders[webView] === m.element) adapter.pendingRenders.remove(webView)
            val owner = webView.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface ?: return
            // A rebind or detach since posting changes or clears the bound generation, so this
            // send is dropped.
            if (!adapter.primaryBindingTracker.isCurrent(webView, owner.boundId)) return
            // A null result, from a position that is out of range, counts as a mismatch because of
            // the != true comparison.
            if (adapter.getMessageAt(position)?.let { SearchMessageMergeHelper.isSameMessage(it, msg) } != true) return
            AppLogger.log("SearchChatAdapter $anchor id=${msg.id} streaming=$isActive")
            // keyword is raw JSON placed into the script as an object literal, so it must be valid
            // JSON for the page to receive it.
            webView.evaluateJavascript("window.postMessage($keyword, '*')", null)
            // The probes start at attempt 0, whose delay is 500 ms under the full-content policy.
            if (id != null) adapter.scheduleWebViewRender(webView, msg, owner.boundId, id, 0)
        }

        /** The hidden element the render check (buildRenderCheckScript) finds, ahead of the text. */
        private fun markedContent(text: String, request: Long) =
            "<div id=\"content\" data-dalrarix-native-render-request=\"$request\" style=\"display:none\"></div>\n\n$text"
    }

    /**
     * The binding generations of one kind of answer WebView ([SearchWebViewBindingTracker]) under
     * the argument names the render tasks use.
     */
    class BindingTracker {
        /**
         * Each BindingTracker wraps its own tracker, so generations of the three kinds of WebView
         * never mix.
         */
        private val t = SearchWebViewBindingTracker()
        fun bind(webView: Any): Long = t.bind(webView)
        /**
         * The two-argument bind returns an object, and only its generation is kept.
         */
        fun bind(webView: Any, expectedUrl: String): Long = t.bind(webView, expectedUrl).generation
        fun clear(webView: Any, generation: Long) = t.clear(webView, generation)
        fun isCurrent(webView: Any, generation: Long) = t.isCurrent(webView, generation)
        fun isReady(webView: Any, generation: Long) = t.isReady(webView, generation)
        fun hasPageStarted(webView: Any, generation: Long) = t.hasPageStarted(webView, generation)
        fun markPageStarted(webView: Any, generation: Long) = t.markPageStarted(webView, generation)
        /**
         * Only the deep-think page's ready message passes true. The markdown bridge uses the
         * default.
         */
        fun markPageInitialized(webView: Any, generation: Long, isPrimary: Boolean = false) =
            t.markPageInitialized(webView, generation, isPrimary)
        fun markLoadFailed(webView: Any, generation: Long) = t.markLoadFailed(webView, generation)
        fun isExpectedPageStart(webView: Any, generation: Long, url: String?) = t.isExpectedPageStart(webView, generation, url)
        fun isExpectedPage(webView: Any, generation: Long, url: String?) = t.isExpectedPage(webView, generation, url)
        fun markContentRenderRequested(webView: Any, generation: Long) = t.markContentRenderRequested(webView, generation)
        fun markContentRendered(webView: Any, generation: Long, request: Long) = t.markContentRendered(webView, generation, request)
        fun currentContentRenderRequest(webView: Any, generation: Long) = t.currentContentRenderRequest(webView, generation)
        fun hasContentRendered(webView: Any, pageKey: Long) = t.hasContentRendered(webView, pageKey)
    }

    /** The title-image job of a row: a loader that finds another job under its row stops. */
    class RenderJob {
        /**
         * Assigned right after launch returns. bindTitle and onViewRecycled cancel it through
         * viewTasks.
         */
        var job: Job? = null
    }

    // ---------------------------------------------------------------- callbacks (set by the activity)
    @JvmField var onSearchEvent: ((String, Int, SearchMessage) -> Unit)? = null
    /**
     * These fields are read when an event fires, not when a row is bound, so a callback set later
     * still reaches rows already on screen.
     */
    @JvmField var webPageCallback: ((String, SearchMessage) -> Unit)? = null
    @JvmField var onTagsSelected: ((List<String>) -> Unit)? = null
    @JvmField var onMessageSelected: ((SearchMessage) -> Unit)? = null
    @JvmField var onTitleChanged: ((String, String) -> Unit)? = null
    @JvmField var onIndexSelected: ((Int) -> Unit)? = null
    @JvmField var onPositionSelected: ((Int) -> Unit)? = null
    @JvmField var onRetryCallback: ((SearchMessage, Int) -> Unit)? = null
    @JvmField var onPromptClick: ((String) -> Unit)? = null
    @JvmField var onShareUrl: ((String) -> Unit)? = null
    @JvmField var onTextCallback: ((String) -> Unit)? = null
    @JvmField var urlCallback: ((String) -> Unit)? = null
    @JvmField var titleCallback: ((String) -> Unit)? = null
    @JvmField var onLinksCallback: ((String) -> Unit)? = null
    @JvmField var onTextItemAction: ((SearchMessage, TextItem, Int) -> Unit)? = null
    @JvmField var onReferenceClick: ((SearchParams.ReferenceItem, Int) -> Unit)? = null
    @JvmField var onQuoteCallback: ((String, SearchMessage) -> Unit)? = null
    @JvmField var onKnowledgeBaseSelected: ((KnowledgeBase) -> Unit)? = null
    @JvmField var deepThinkCallback: ((SearchMessage, DeepThinkQuestion) -> Unit)? = null
    @JvmField var onSearchRetry: (() -> Unit)? = null
    @JvmField var onSiblingNavigate: ((SearchMessage, String, Boolean) -> Unit)? = null

    /**
     * Some setter names differ from the field they fill: setOnItemAction fills onSearchEvent,
     * setOnSearchEvent fills webPageCallback, setOnTitleChanged fills onTagsSelected,
     * setOnItemSelected fills onIndexSelected and setOnUrlCallback fills onShareUrl. Each call
     * replaces any earlier callback.
     */
    fun setOnItemAction(cb: (String, Int, SearchMessage) -> Unit) { onSearchEvent = cb }
    fun setOnSearchEvent(cb: (String, SearchMessage) -> Unit) { webPageCallback = cb }
    fun setOnTitleChanged(cb: (List<String>) -> Unit) { onTagsSelected = cb }
    fun setOnMessageClick(cb: (SearchMessage) -> Unit) { onMessageSelected = cb }
    fun setOnItemSelected(cb: (Int) -> Unit) { onIndexSelected = cb }
    fun setOnPositionSelected(cb: (Int) -> Unit) { onPositionSelected = cb }
    fun setRetryCallback(cb: (SearchMessage, Int) -> Unit) { onRetryCallback = cb }
    fun setOnPromptClick(cb: (String) -> Unit) { onPromptClick = cb }
    fun setOnUrlCallback(cb: (String) -> Unit) { onShareUrl = cb }
    fun setOnTextCallback(cb: (String) -> Unit) { onTextCallback = cb }
    fun setUrlCallback(cb: (String) -> Unit) { urlCallback = cb }
    fun setTitleCallback(cb: (String) -> Unit) { titleCallback = cb }
    fun setOnLinksCallback(cb: (String) -> Unit) { onLinksCallback = cb }
    fun setOnTextItemAction(cb: (SearchMessage, TextItem, Int) -> Unit) { onTextItemAction = cb }
    fun setOnReferenceClick(cb: (SearchParams.ReferenceItem, Int) -> Unit) { onReferenceClick = cb }
    fun setOnQuoteCallback(cb: (String, SearchMessage) -> Unit) { onQuoteCallback = cb }
    fun setOnKnowledgeBaseSelected(cb: (KnowledgeBase) -> Unit) { onKnowledgeBaseSelected = cb }
    fun setDeepThinkCallback(cb: (SearchMessage, DeepThinkQuestion) -> Unit) { deepThinkCallback = cb }
    fun setOnSearchRetry(cb: () -> Unit) { onSearchRetry = cb }
    fun setOnSiblingNavigate(cb: (SearchMessage, String, Boolean) -> Unit) { onSiblingNavigate = cb }

    // ---------------------------------------------------------------- state
    /** Formats copied answers and the copy/PPT titles. */
    val searchViewModel = SearchViewModel()
    /** The row whose answer is being read aloud, -1 for none. */
    var selectedIndex = -1
    /** Set while a new answer is on its way; the last row shows its loading dots. */
    var loading = false
    /**
     * Only bindItem's waiting test on the last row reads this.
     */
    private var showThink = false

    /** The markdown answers (mvContent). */
    @JvmField val secondaryBindingTracker = BindingTracker()
    /** The full-content pages (mvHtmlContent). */
    @JvmField val primaryBindingTracker = BindingTracker()
    /** The deep-think graph pages (flThink.thinkWebView). */
    @JvmField val fullContentBindingTracker = BindingTracker()
    fun getPrimaryBindingTracker() = primaryBindingTracker
    fun getSecondaryBindingTracker() = secondaryBindingTracker

    /** Title-image jobs by row root. */
    val viewTasks = IdentityHashMap<View, RenderJob>()
    /** Reinjects done per full-content page. */
    val webViewIndexMap = IdentityHashMap<WebView, Int>()
    /**
     * Removed in handleWebViewMessage once a render is confirmed.
     */
    private val webViewRetryCounts = IdentityHashMap<WebView, Int>()
    /**
     * Hands out the map itself, so callers change the adapter's own counts.
     */
    fun getWebViewRetryCounts(): MutableMap<WebView, Int> = webViewRetryCounts
    /** The posted render task (SearchChatTask / SearchChatRunnable) of each answer view. */
    internal val pendingRenders = IdentityHashMap<View, Any?>()
    /**
     * Holds the two ticker jobs of a deep-think row that is still streaming. They are cancelled on
     * rebind and on recycle.
     */
    private val thinkJobs = IdentityHashMap<View, List<Job>>()

    // ---------------------------------------------------------------- data
    fun items(): List<SearchMessage> = data
    /**
     * Each of these accessors returns the adapter's own data list, not a snapshot, so a caller
     * sees later changes.
     */
    @get:JvmName("itemsList")
    val items: List<SearchMessage> get() = data
    fun getItems(): List<SearchMessage> = data
    fun getItemList(): List<SearchMessage> = data

    /**
     * getOrNull turns out-of-range positions into null. This includes RecyclerView.NO_POSITION
     * (-1) from a detached holder, and the stale-callback checks rely on it.
     */
    fun getMessageAt(position: Int): SearchMessage? = data.getOrNull(position)
    fun findMessage(position: Int): SearchMessage? = getMessageAt(position)

    fun updateItem(index: Int, message: SearchMessage) = setItem(index, message)

    /**
     * The message is matched by SearchMessageMergeHelper.findMessageIndex, not by object identity.
     * When nothing matches (-1), nothing is removed.
     */
    fun remove3(message: SearchMessage) {
        val index = SearchMessageMergeHelper.findMessageIndex(data, message)
        if (index != -1) removeAt(index)
    }

    /** Replaces the list; rows keep their views when the same message stays at their place. */
    fun updateMessages(messages: List<SearchMessage>) {
        // Both lists are copied before data is cleared on the next line; without the copy the diff
        // would compare against an emptied list.
        val diff = DiffUtil.calculateDiff(MessageDiffCallback(data.toList(), messages.toList()))
        data.clear()
        data.addAll(messages)
        // Updates are dispatched only after data holds the new messages, so rows that are rebound
        // read the new items.
        diff.dispatchUpdatesTo(getListUpdateCallback())
    }

    /** While thinking is shown the last answer keeps its loading state until text arrives. */
    fun setShowThink(show: Boolean) {
        // Setting the same value again does no rebind.
        if (showThink == show) return
        showThink = show
        // "think" has no case in bindItemWithPayloads, so wherever it arrives as a payload, the
        // whole last row is bound again.
        if (data.isNotEmpty()) updateItemView(data.lastIndex, "think")
    }

    /** Markdown answers go to the MarkdownView, HTML answers to the full-content page. */
    fun shouldRenderMessage(message: SearchMessage): Boolean = message.shouldUseHtmlContent

    // ---------------------------------------------------------------- rows
    @SuppressLint("SetJavaScriptEnabled")
    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding {
        val b = ItemSearchChatBinding.inflate(layoutInflater, parent, false)
        b.mvContent.addStyleSheet(MarkdownStyleSheet())
        // One MarkdownHandler lives with this view for its whole life. The view tag lets the
        // static tasks and callbacks find it from the view alone.
        val handler = MarkdownHandler(b.mvContent, b)
        b.mvContent.addJavascriptInterface(handler, "markdownHandler")
        b.mvContent.setTag(ViewTags.markdownHandler, handler)

        // JavaScript and DOM storage are switched on here for the full-content page. The
        // MarkdownView's settings are left as its library sets them.
        b.mvHtmlContent.settings.javaScriptEnabled = true
        b.mvHtmlContent.settings.domStorageEnabled = true
        val owner = FullContentInterface(b.mvHtmlContent, b)
        // The graph page uses the bridge name nativeHandler too, but on its own WebView, so the
        // two never meet.
        b.mvHtmlContent.addJavascriptInterface(owner, "nativeHandler")
        b.mvHtmlContent.setTag(ViewTags.chatInterfaceTag, owner)
        // Page starts, main-frame errors and renderer loss of the full-content page go through
        // ContentPageClient.
        b.mvHtmlContent.webViewClient = ContentPageClient()

        val think = b.flThink.thinkWebView
        think.settings.javaScriptEnabled = true
        think.settings.domStorageEnabled = true
        val thinkHolder = ItemHolder(b)
        think.addJavascriptInterface(thinkHolder, "nativeHandler")
        think.setTag(ViewTags.chatItem, thinkHolder)
        // The graph page's client gets the same ItemHolder that is registered as its bridge.
        think.webViewClient = SearchWebViewClient(thinkHolder, this, b)
        // Reload takes a new generation and loads the graph page again.
        b.flThink.tvThinkLoadError.setOnThrottledClick { thinkHolder.reload() }

        b.rvSteps.layoutManager = LinearLayoutManager(b.root.context)
        // The step adapter is made once per row view. Its click resolves the row's message through
        // root.tag at click time, so it follows later rebinds.
        b.rvSteps.adapter = SearchThinkAdapter().apply {
            // a highlighted step (e.g. 筛选条件) acts for its answer; area 0 is the filter, 1 the time
            onActionClick = { pos, area ->
                (b.root.tag as? Int)?.let { getMessageAt(it) }?.let { item ->
                    item.responseStep?.items?.getOrNull(pos)?.let { onTextItemAction?.invoke(item, it, area) }
                }
            }
        }
        // The recommended topics scroll sideways, and a tap hands the chosen KnowledgeBase to
        // onKnowledgeBaseSelected.
        b.rvRecommend.layoutManager = LinearLayoutManager(b.root.context, LinearLayoutManager.HORIZONTAL, false)
        b.rvRecommend.adapter = TopicRecommendAdapter().apply { onItemClick = { onKnowledgeBaseSelected?.invoke(it) } }

        // These handlers are created once per row view and never replaced on bind, so they must
        // find their message when clicked, not when created.
        b.tvTitle.setOnThrottledClick(block = TitleClick(b, this))
        b.flTitle.setOnThrottledClick(block = RootTagClickListener(b.root, this))
        b.llLinkNum.setOnThrottledClick(block = ItemClick(b, this))
        b.ivChatCopy.setOnThrottledClick(block = CopyClick(b, this))
        b.ivChatListen.setOnThrottledClick(block = ListenClick(b, this))
        b.ivChatRefresh.setOnThrottledClick(block = RefreshClickListener(b, this))
        b.ivChatChart.setOnThrottledClick(block = ChartClickListener(b, this))
        b.ivChatMore.setOnThrottledClick(block = MoreClickHandler(b, this))
        b.ivChatDelete.setOnThrottledClick(block = DeleteClickHandler(b, this))
        b.tvChangePpt.setOnThrottledClick(block = PptChangeClick(b, this))
        b.tvChangePoster.setOnThrottledClick(block = PosterChangeClick(b, this))
        // The event name and the row's data position go to onSearchEvent.
        b.ivBeautyShare.setOnThrottledClick { rowEvent(b, "beautyShare") }
        b.tvExpandTalk.setOnThrottledClick { rowEvent(b, "tvExpandTalk") }
        // retryRow chooses between asking again and rendering again.
        b.tvReplay.setOnThrottledClick { retryRow(b) }
        b.llThinkTime.setOnThrottledClick(block = StepExpandClickListener(b, this))
        b.clDeepThinkCard.root.setOnThrottledClick(block = DeepThinkClickListener(b, this))
        b.flThink.llCollapse.setOnThrottledClick(block = DeepThinkCloseHandler(b))
        // The card's stop button and the graph page's stopThinking message both end in
        // onSearchRetry.
        b.clDeepThinkCard.flStop.setOnThrottledClick { onSearchRetry?.invoke() }
        b.clCalendar.tvYearMonth.setOnThrottledClick(block = YearMonthClickListener(b, this))
        b.clCalendar.tvHoliday.setOnThrottledClick(block = HolidayClickListener(b, this))
        b.clCalendar.tvDay.setOnThrottledClick(block = TodayClickListener(b, this))
        b.clWebsite.root.setOnThrottledClick(block = WebsiteClickListener(b, this))
        b.clDictionary.ivExpand.setOnThrottledClick(block = DictionaryExpandClickListener(b))
        // The quote text passed on is the one on screen, as bindTitle set it.
        b.llItemQuoteBar.setOnThrottledClick {
            val item = (b.root.tag as? Int)?.let { getMessageAt(it) } ?: return@setOnThrottledClick
            onQuoteCallback?.invoke(b.tvItemQuoteContent.text.toString(), item)
        }
        // The answer navigator reads navigationInfo and passes true as the last argument. The
        // question navigator reads userNavigationInfo and passes false.
        bindSiblingNavigator(b, b.ivAnswerPrev, b.ivAnswerNext, user = false)
        bindSiblingNavigator(b, b.ivQuestionPrev, b.ivQuestionNext, user = true)
        return b
    }

    private fun rowEvent(b: ItemSearchChatBinding, event: String) {
        // A row that was never bound has no Int tag, and then nothing is sent.
        val position = b.root.tag as? Int ?: return
        getMessageAt(position)?.let { onSearchEvent?.invoke(event, position, it) }
    }

    private fun bindSiblingNavigator(b: ItemSearchChatBinding, prev: View, next: View, user: Boolean) {
        // The chain stops at the first null: no message at the position, no navigation info, or no
        // sibling in that direction.
        fun go(forward: Boolean) {
            val item = (b.root.tag as? Int)?.let { getMessageAt(it) } ?: return
            val info = (if (user) item.userNavigationInfo else item.navigationInfo) ?: return
            val sibling = (if (forward) info.nextSiblingId else info.previousSiblingId) ?: return
            onSiblingNavigate?.invoke(item, sibling, !user)
        }
        prev.setOnThrottledClick { go(false) }
        next.setOnThrottledClick { go(true) }
    }

    override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: SearchMessage?, position: Int) {
        // Rows of other binding types are ignored. A null item leaves the row as it was.
        val b = holder.binding as? ItemSearchChatBinding ?: return
        item ?: return
        // The data position, not the adapter position, is stored here. retryRow adds headerCount
        // back when notifying.
        b.root.tag = position
        bindTitle(b, item)
        b.tvTopicTag.text = item.topicName.orEmpty()
        b.tvTopicTag.setVisibleOrGone(!item.topicName.isNullOrEmpty())

        val isLast = position == data.lastIndex
        val text = item.renderAnswer
        // Because && binds tighter than ||, this reads as (isLast && (loading || showThink)) ||
        // !isStoped, and only applies while the answer has not ended and has no text. A last row
        // that is stopped shows dots only while loading or thinking. Any row that is not stopped
        // shows them.
        val waiting = !item.isAnswerEnd && text.isBlank() && (isLast && (loading || showThink) || !item.isStoped)
        b.dotLoadingView.setVisibleOrGone(waiting)
        b.tvStoped.setVisibleOrGone(item.isStoped)
        // Replay is offered only for a stopped answer that has no text. recoverRender can also
        // show it for a failed render.
        b.tvReplay.setVisibleOrGone(item.isStoped && text.isBlank())

        bindSteps(b, item)
        bindDeepThink(holder, b, item)
        // Only one of the two content views stays visible. The full-content page is later shown by
        // its bridge once ready.
        if (shouldRenderMessage(item)) {
            b.mvContent.gone()
            bindFullContent(holder, b, item)
        } else {
            b.mvHtmlContent.gone()
            // The markdown view stays hidden while the text is blank, and its bridge is still
            // attached so a new binding is taken.
            b.mvContent.setVisibleOrGone(text.isNotBlank())
            (b.mvContent.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.attach(holder, item)
        }

        val cites = item.citation?.size ?: 0
        // The larger of the two counts is shown. For example, totalCiteNum 5 with 3 citations
        // gives "5个来源". With 0 and no citations, the link bar is hidden.
        val sources = maxOf(item.totalCiteNum, cites)
        b.llLinkNum.setVisibleOrGone(sources > 0)
        b.tvLinkNum.text = "${sources}个来源"
        b.llChatMore.setVisibleOrGone(item.isAnswerEnd)
        // The "search more" bar appears only under the last row, after its answer ended.
        b.llSearchMore.setVisibleOrGone(item.isAnswerEnd && isLast)
        // A navigator shows only after the answer ended and when there are at least two siblings.
        bindNavigator(b.llAnswerNavigator, b.tvAnswerIndex, item.navigationInfo, item.isAnswerEnd)
        bindNavigator(b.llQuestionNavigator, b.tvQuestionIndex, item.userNavigationInfo, item.isAnswerEnd)
        // selectedIndex is compared with the data position, as stored in root.tag.
        bindListenState(b, position == selectedIndex)

        val topics = item.recommendTopics.orEmpty()
        b.rvRecommend.setVisibleOrGone(item.isAnswerEnd && topics.isNotEmpty())
        (b.rvRecommend.adapter as? TopicRecommendAdapter)?.setData(topics)
        b.flRealtime.setVisibleOrGone(item.realtime != null)
        b.cardAiVideoAd.setVisibleOrGone(item.aiVideoAdVisible)
    }

    override fun bindItemWithPayloads(
        holder: BindingViewHolder<ViewBinding>, item: SearchMessage?, position: Int, payloads: List<Any>,
    ) {
        val b = holder.binding as? ItemSearchChatBinding
        // Only the first payload is looked at. Any other payload, or none, rebinds the whole row.
        when (payloads.firstOrNull()) {
            "playState" -> b?.let { bindListenState(it, playing = true) }
            "stopState" -> b?.let { bindListenState(it, playing = false) }
            "hideTab" -> b?.flTabContainer.gone()
            "topicName" -> b?.let {
                // The topic tag is refreshed alone, without touching the WebViews.
                it.tvTopicTag.text = item?.topicName.orEmpty()
                it.tvTopicTag.setVisibleOrGone(!item?.topicName.isNullOrEmpty())
            }
            else -> bindItem(holder, item, position)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val b = (holder as? BindingViewHolder<*>)?.binding as? ItemSearchChatBinding ?: return
        // This stops the title-image loader of the last bind.
        viewTasks.remove(b.root)?.job?.cancel()
        thinkJobs.remove(b.root)?.forEach { it.cancel() }
        // Each view's posted render task is taken back, if it is a Runnable, so it cannot run on
        // the recycled row.
        listOf<View>(b.mvContent, b.mvHtmlContent).forEach { v ->
            (pendingRenders.remove(v) as? Runnable)?.let { v.removeCallbacks(it) }
        }
        (b.mvContent.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.detach()
        (b.mvHtmlContent.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface)?.detach()
        (b.flThink.thinkWebView.getTag(ViewTags.chatItem) as? ItemHolder)?.detach()
    }

    private fun bindTitle(b: ItemSearchChatBinding, item: SearchMessage) {
        // The quote and the question are both parsed from the raw title.
        val quoted = QuoteUtils.parseRawQuoted(item.title)
        val title = QuoteUtils.getQuestionText(item.title)
        b.tvItemQuoteContent.text = quoted.quoteText.orEmpty()
        b.llItemQuoteBar.setVisibleOrGone(quoted.hasQuoteText)
        b.tvTitle.text = title
        // Any loader from an earlier bind of this row is cancelled before a new one may start.
        viewTasks.remove(b.root)?.job?.cancel()
        // The thumbnail is preferred over the full url. Images with neither are dropped.
        val images = item.metadata?.images.orEmpty().mapNotNull { it.thumbnailUrl ?: it.url }
        if (images.isEmpty()) {
            // With no images, the click view is hidden and no task is registered.
            b.imgClickView.gone()
            return
        }
        // The task goes into viewTasks before the launch, so the loader finds itself as the row's
        // current job.
        val task = RenderJob()
        viewTasks[b.root] = task
        task.job = scope.launch {
            // The loader gets the first three images to draw, and the full list as well.
            TitleImageLoader(b, images.take(3), this@SearchChatAdapter, task, images, title, this)
        }
    }

    private fun bindFullContent(holder: BindingViewHolder<out ViewBinding>, b: ItemSearchChatBinding, item: SearchMessage) {
        // Without its bridge the row shows nothing here.
        val owner = b.mvHtmlContent.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface ?: return
        // Shown once the page is ready (onWebViewReady); until then the loading dots stand in.
        if (!primaryBindingTracker.isReady(b.mvHtmlContent, owner.boundId)) b.mvHtmlContent.invisible()
        owner.attach(holder, item)
    }

    private fun bindNavigator(bar: View, index: TextView, info: com.dalrarix.network.bean.NavigationInfo?, ended: Boolean) {
        // For example, displayIndex 2 with siblingCount 3 gives "2/3".
        val show = ended && info != null && info.siblingCount > 1
        bar.setVisibleOrGone(show)
        // info is not null here, because show already required it.
        if (show) index.text = "${info!!.displayIndex}/${info.siblingCount}"
    }

    private fun bindListenState(b: ItemSearchChatBinding, playing: Boolean) {
        (b.ivChatListen.getTag(ViewIds.listenAnimator) as? ObjectAnimator)?.cancel()
        // The running animator, if any, is cancelled and its tag cleared, and the rotation reset,
        // so the icon does not stay turned.
        b.ivChatListen.setTag(ViewIds.listenAnimator, null)
        b.ivChatListen.rotation = 0f
        // The plain view tag carries the playing flag as a Boolean.
        b.ivChatListen.tag = playing
        b.ivChatListen.background =
            ResourceUtils2.getDrawable(if (playing) DrawableIds.iconVoiceOn else DrawableIds.iconVoiceOff)
    }

    private fun bindSteps(b: ItemSearchChatBinding, item: SearchMessage) {
        val steps = item.responseStep?.items.orEmpty()
        b.clThinkStep.setVisibleOrGone(steps.isNotEmpty())
        if (steps.isEmpty()) return
        // Steps count as expanded unless isStepExpand is exactly false, so null opens them.
        val expanded = item.isStepExpand != false
        b.rvSteps.setVisibleOrGone(expanded)
        b.ivStepExpand.rotation = if (expanded) -180f else 0f
        (b.rvSteps.adapter as? SearchThinkAdapter)?.setData(steps)
        // Milliseconds are cut down to whole seconds: 2500 ms shows 2.
        val seconds = (item.responseStep?.duration ?: 0L) / 1000
        // The time appears only once the answer ended. Until then the label reads "thinking".
        b.tvThinkTime.text = if (item.isAnswerEnd) "已思考（用时${seconds}秒）" else "思考中…"
    }

    /** A deep-think answer shows its graph page, or the small card when the user chose it. */
    private fun bindDeepThink(holder: BindingViewHolder<out ViewBinding>, b: ItemSearchChatBinding, item: SearchMessage) {
        // Jobs are cancelled before the mode check, so a row rebound to another kind of answer
        // also stops them.
        thinkJobs.remove(b.root)?.forEach { it.cancel() }
        val isThink = item.mode == "think-research"
        b.flDeepThink.setVisibleOrGone(isThink)
        if (!isThink) return
        // The preference is read on each bind, so changing it takes effect on the next rebind.
        val asCard = AppPreferences.deepThinkCard
        b.clDeepThinkCard.root.setVisibleOrGone(asCard)
        // In card mode the graph is made invisible, not gone, so it keeps its layout space.
        if (asCard) b.clDeepThink.invisible() else b.clDeepThink.show()
        if (item.isAnswerEnd) {
            // An ended answer shows a full bar and starts no tickers.
            b.clDeepThinkCard.pbThink.progress = 100
        } else {
            val card = DeepThinkCardTicker(item, b.clDeepThinkCard)
            // Both jobs are stored so a rebind or recycle can cancel them.
            thinkJobs[b.root] = listOf(
                scope.launch { card.tick(this) },
                scope.launch { DeepThinkProgressTicker(b, this) },
            )
        }
        (b.flThink.thinkWebView.getTag(ViewTags.chatItem) as? ItemHolder)?.attach(holder, item)
    }

    // ---------------------------------------------------------------- WebView helpers
    fun findWebView(binding: ItemSearchChatBinding): WebView = binding.flThink.thinkWebView

    fun focusWebView(webView: WebView) {
        webView.show()
        webView.requestFocus()
    }

    fun sendH5Request(req: BaseH5Req, webView: WebView) {
        // The request is serialized with GsonExt and posted into the page as an object literal.
        webView.evaluateJavascript("window.postMessage(${GsonExt.gson(true).toJson(req)}, '*')", null)
    }

    fun updateTimeFilterLabel(view: TextView, timeGroup: List<TextView>) {
        // Only the view identical to view is selected. If it is not in the group, none is.
        timeGroup.forEach { it.isSelected = it === view }
    }

    /** Lays the title images over each other, each shifted by two thirds of [size]: (width, drawable). */
    fun stackBitmaps(bitmaps: List<Bitmap?>, size: Int): Pair<Int, Drawable> {
        // Null bitmaps are dropped, and the drawables use the system Resources.
        val layers = bitmaps.filterNotNull().map { BitmapDrawable(Resources.getSystem(), it) }
        val step = size * 2 / 3
        val drawable = LayerDrawable(layers.toTypedArray())
        // Each layer is pushed right by its index times step and trimmed on the right by the
        // layers after it. For example, with size 30 and 3 layers, step is 20: layer 0 gets insets
        // (0, 40), layer 1 gets (20, 20), layer 2 gets (40, 0).
        layers.indices.forEach { drawable.setLayerInset(it, it * step, 0, (layers.size - 1 - it) * step, 0) }
        // In that example the width is 30 + 2 × 20 = 70. With no layers it is 0.
        val width = if (layers.isEmpty()) 0 else size + (layers.size - 1) * step
        return width to drawable
    }

    /** Markdown answer: a new render request, the text posted into the view, then the probes. */
    fun injectMarkdownContent(webView: MarkdownView, item: SearchMessage) {
        val handler = webView.getTag(ViewTags.markdownHandler) as? MarkdownHandler ?: return
        // A detached bridge has no holder, so nothing is rendered.
        val holder = handler.holder ?: return
        val generation = handler.getPageKey()
        // When the tracker gives no request number, nothing is posted or probed.
        val request = secondaryBindingTracker.markContentRenderRequested(webView, generation) ?: return
        // The task cannot name itself among its own constructor arguments, so it gets a ref that
        // is filled right after.
        val ref = Ref.ObjectRef<Any?>()
        val task = SearchChatTask(this, item.renderAnswer, ref, request, holder, item, item.isAnswerEnd, holder.absoluteAdapterPosition)
        ref.element = task
        (pendingRenders.put(webView, task) as? Runnable)?.let { webView.removeCallbacks(it) }
        // Posting lets the bind finish before the load runs.
        webView.post(task)
        // The probes start at once with attempt 0, first after 300 ms.
        renderMarkdownView(webView, item, generation, request, 0)
    }

    /** Schedules probe [attempt] of a markdown render; [MarkdownRenderRetry] decides what follows. */
    fun renderMarkdownView(webView: MarkdownView, item: SearchMessage, bindingGeneration: Long, renderRequest: Long, attempt: Int) {
        // The markdown policy has four delays, so attempts 0 to 3 run and attempt 4 ends the
        // probing.
        val delay = readinessPolicy.pollDelays.getOrNull(attempt) ?: return
        webView.postDelayed({
            // A rebind or detach before the delay ends drops the probe.
            if (!secondaryBindingTracker.isCurrent(webView, bindingGeneration)) return@postDelayed
            webView.evaluateJavascript(
                buildRenderCheckScript(renderRequest),
                MarkdownRenderRetry(webView, this, bindingGeneration, renderRequest, item, attempt)::invoke,
            )
        }, delay)
    }

    /** Full-content page: the answer sent as a new render request, then the probes. */
    fun reinjectContent(webView: WebView, currentItem: SearchMessage) {
        // The full-content path needs the bridge, a holder that still belongs to this row, and a
        // new request number.
        val owner = webView.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface ?: return
        val holder = owner.withHolder() ?: return
        val request = primaryBindingTracker.markContentRenderRequested(webView, owner.boundId) ?: return
        // The request number is built into the content so the page can report which request it
        // rendered.
        val json = GsonExt.gson(true).toJson(BaseH5Req("setContent", currentItem.asHtmlContent(request)))
        val ref = Ref.ObjectRef<Any?>()
        // The streaming flag is the opposite of isAnswerEnd, and "content_inject" is the anchor
        // that runSearchChat logs.
        val task = SearchChatRunnable(
            this, json, ref, holder, !currentItem.isAnswerEnd, currentItem, request,
            holder.absoluteAdapterPosition, "content_inject",
        )
        ref.element = task
        (pendingRenders.put(webView, task) as? Runnable)?.let { webView.removeCallbacks(it) }
        webView.post(task)
    }

    /** Schedules probe [attempt] of the full-content page; [WebViewRenderProbe] decides what follows. */
    fun scheduleWebViewRender(webView: WebView, currentItem: SearchMessage, bindingGeneration: Long, renderRequest: Long, attempt: Int) {
        // Delays of 500, 1000, 2000 and 4000 ms allow attempts 0 to 3.
        val delay = companion.probeDelays().getOrNull(attempt) ?: return
        webView.postDelayed({
            if (!primaryBindingTracker.isCurrent(webView, bindingGeneration)) return@postDelayed
            // evaluateJavascript returns the script's value as JSON text, so only the text true
            // counts as rendered. false, null or any other value does not.
            webView.evaluateJavascript(buildRenderCheckScript(renderRequest)) { result ->
                WebViewRenderProbe(this, webView, bindingGeneration, renderRequest, attempt, currentItem)(result == "true")
            }
        }, delay)
    }

    /** The page reported (or a probe found) [renderRequest] rendered: the answer shows, its height follows. */
    fun handleWebViewMessage(webView: WebView, isPrimary: Boolean, message: SearchMessage, renderRequest: Long) {
        val tracker = if (isPrimary) primaryBindingTracker else secondaryBindingTracker
        // The generation comes from the bridge as bound now, not from the message.
        val generation = if (isPrimary) {
            (webView.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface)?.boundId
        } else {
            (webView.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.getPageKey()
        } ?: return
        // When the tracker does not accept this request for the current generation, nothing
        // changes.
        if (!tracker.markContentRendered(webView, generation, renderRequest)) return
        webView.show()
        // The retry and reinject counts restart from zero after a confirmed render.
        webViewRetryCounts.remove(webView)
        webViewIndexMap.remove(webView)
        requestHeightUpdate(webView, message)
    }

    /** The full-content page is ready: it shows and gets the answer. */
    fun onWebViewReady(webView: WebView, isPrimary: Boolean, boundId: Long) {
        val owner = webView.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface ?: return
        // Only the full-content page's ready message for the generation bound now is accepted.
        if (!isPrimary || owner.boundId != boundId) return
        webView.show()
        // currentMessage requires a ready page, and the page was just marked ready.
        owner.currentMessage()?.let { reinjectContent(webView, it) }
    }

    /** Reads the page height and keeps it on the message (and in the database once the answer ended). */
    fun requestHeightUpdate(webView: WebView, message: SearchMessage) {
        // The height comes back as JSON text. A value that is not a number, such as null, ends the
        // callback.
        webView.evaluateJavascript("document.documentElement.scrollHeight") { value ->
            val height = value?.toFloatOrNull()?.let { toPx(it) } ?: return@evaluateJavascript
            val owner = webView.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface
            if (owner != null) {
                // The full-content path is told whether the current request has already rendered.
                FullContentUpdateHeight(owner, height, this)(primaryBindingTracker.hasContentRendered(webView, owner.boundId))
            } else {
                val handler = webView.getTag(ViewTags.markdownHandler) as? MarkdownHandler ?: return@evaluateJavascript
                // A WebView that has no full-content bridge is treated as the markdown view.
                scope.launch(block = RefreshHeightCoroutine(handler, this, height))
            }
            // The log is written only when a height was read and a bridge was found.
            AppLogger.log("SearchChatAdapter height ${message.id}=$height")
        }
    }

    /** Probes and reinjects are used up: the answer is hidden and the retry offered. */
    fun recoverRender(reason: ChatEventType, webView: WebView, showRetry: Boolean, fallbackItem: SearchMessage) {
        // The event is reported before the view is hidden, while webView.url can still be read.
        reportRenderEvent(reason, webView, showRetry, fallbackItem)
        webView.gone()
        // The full-content bridge is looked up first, then the markdown bridge, to reach the row's
        // binding.
        val b = (webView.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface)?.binding
            ?: (webView.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.binding
        b?.dotLoadingView.gone()
        // The retry button shows only when asked for. The loading dots are hidden either way.
        if (showRetry) b?.tvReplay.show()
    }

    /** The retry under an answer: a stopped empty answer is asked again, a failed render drawn again. */
    private fun retryRow(b: ItemSearchChatBinding) {
        val position = b.root.tag as? Int ?: return
        val item = getMessageAt(position) ?: return
        // A blank answer is sent to MessageActionListener, and nothing is rendered again.
        if (item.renderAnswer.isBlank()) {
            MessageActionListener(b, this)()
            return
        }
        (b.mvContent.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.detach()
        (b.mvHtmlContent.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface)?.detach()
        b.tvReplay.gone()
        // root.tag holds the data position, so headerCount is added to reach the adapter position.
        notifyItemChanged(position + headerCount)
    }

    fun handleRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        // The RecyclerView is found before the view is removed and disposed, while its parents can
        // still be walked.
        val list = generateSequence(view.parent) { it.parent }.filterIsInstance<RecyclerView>().firstOrNull()
        (view.getTag(ViewTags.chatItem) as? ItemHolder)?.let { fullContentBindingTracker.markLoadFailed(view, it.generation2) }
        (view.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface)?.let {
            primaryBindingTracker.markLoadFailed(view, it.boundId)
            it.currentMessage()?.let { msg -> reportRenderEvent(ChatEventType.DEFINITIVE_FAILURE, view, true, msg) }
        }
        view.tag = false
        view.gone()
        AppLogger.log("SearchChatAdapter render process gone, crashed=${detail.didCrash()}")
        // A WebView whose renderer is gone must not load again, and it is a final field of its row's
        // binding: it is disposed, and the list's adapter set again, which drops every row and the
        // recycled ones, so each row is made anew with new WebViews, at the same scroll position.
        WebViewUtils.disposeWebView(view)
        // A view that is no longer under a RecyclerView is only disposed, and no adapter is set
        // again.
        list?.post {
            val state = list.layoutManager?.onSaveInstanceState()
            list.adapter = this
            list.layoutManager?.onRestoreInstanceState(state)
        }
        // Returning true tells the system the app handled the renderer loss, so the app process is
        // not ended.
        return true
    }

    fun reportRenderEvent(eventType: ChatEventType, webView: WebView, isShow: Boolean, msg: SearchMessage) =
        logWebViewStage(eventType, webView, isShow, message = msg)

    fun reportRenderFailure(reason: String, item: SearchMessage, isHtml: Boolean, attempt: Int) =
        RenderExceptionTracker(reason, item, isHtml, attempt).track()

    /** The full-content page's form: [exhausted] marks a failure after every probe and reinject. */
    fun reportRenderFailure(errorCode: String, fallbackItem: SearchMessage, exhausted: Boolean, attempt: Int, tag: Any? = null) =
        RenderExceptionTracker(if (exhausted) errorCode else "${errorCode}_partial", fallbackItem, true, attempt).track()

    fun logWebViewStage(type: ChatEventType, webView: WebView, isPrimary: Boolean, message: SearchMessage? = null) {
        // The message id and conversation id are null when no message is given, and url is the
        // WebView's current one.
        WebViewRenderStageTracker(
            hashMapOf(
                "stage" to type.name, "isPrimary" to isPrimary, "messageId" to message?.id,
                "conversationId" to message?.conversationId, "url" to webView.url,
            )
        ).track()
    }

    fun primaryTrackPageEvent(
        stage: String, message: SearchMessage, isHtml: Boolean, webView: WebView, boundId: Long, isPrimary: Boolean,
    ) {
        // The page events of the WebViews are tracked under one event name, keyed by stage and
        // binding generation.
        trackEvent(
            "search_chat_page_event",
            mapOf(
                "stage" to stage, "messageId" to message.id, "isHtml" to isHtml,
                "bindingGeneration" to boundId, "isPrimary" to isPrimary, "url" to webView.url,
            )
        )
    }

    private fun copyText(view: View, text: String) {
        // The adapter's context is used when given, else the view's. The text is unescaped before
        // it is copied.
        ResourceUtils2.copy(context ?: view.context, StringUtils.unescape(text))
        ToastUtils.show("已成功复制到剪贴板")
    }

    // ---------------------------------------------------------------- the WebViews' bridges

    /** The full-content page's loading: a start of the expected page is recorded, a failure shown. */
    private inner class ContentPageClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            val owner = view.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface ?: return
            // && short-circuits, so markPageStarted runs only for a start the tracker expects, and
            // the stage is logged only when both calls return true.
            if (primaryBindingTracker.isExpectedPageStart(view, owner.boundId, url) &&
                primaryBindingTracker.markPageStarted(view, owner.boundId)
            ) {
                // The message here does not need a ready page, because the page has only just
                // started.
                owner.findMessageFor(false)?.let { logWebViewStage(ChatEventType.PAGE_RELOAD_STARTED, view, true, it) }
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Errors of sub-resources are ignored, and only the main page counts.
            if (!request.isForMainFrame) return
            val owner = view.getTag(ViewTags.chatInterfaceTag) as? FullContentInterface ?: return
            // When the tracker does not accept the failure for this generation, nothing is shown.
            if (!primaryBindingTracker.markLoadFailed(view, owner.boundId)) return
            owner.findMessageFor(false)?.let { recoverRender(ChatEventType.PAGE_LOAD_FAILED, view, true, it) }
        }

        /**
         * Renderer loss goes through the adapter, which disposes the view and resets the list.
         */
        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail) =
            handleRenderProcessGone(view, detail)
    }

    /**
     * The markdown answer's bridge ("markdownHandler"): the page's clicks (links, images, code
     * runs, references, copy) and its render and height reports, for the message bound now.
     */
    inner class MarkdownHandler(@JvmField val webView: MarkdownView, val binding: ItemSearchChatBinding) {
        /**
         * Volatile because JavascriptInterface methods are called on a WebView thread, not the
         * main thread.
         */
        @Volatile var holder: BindingViewHolder<out ViewBinding>? = null
        private var message: SearchMessage? = null
        /**
         * Stays 0 until the first attach, and isBound requires a value above 0.
         */
        private var generation = 0L
        /**
         * Holds the last text injected, so the same text is not sent again.
         */
        private var renderedText: String? = null

        fun getWebView(): MarkdownView = webView
        fun getPageKey(): Long = generation

        fun attach(holder: BindingViewHolder<out ViewBinding>, item: SearchMessage) {
            // The binding counts as the same only if it has the same message, the same holder and
            // a generation still current.
            val same = message?.let { SearchMessageMergeHelper.isSameMessage(it, item) } == true &&
                this.holder === holder && secondaryBindingTracker.isCurrent(webView, generation)
            this.holder = holder
            message = item
            if (!same) {
                generation = secondaryBindingTracker.bind(webView)
                // The markdown view's page is marked initialized right after binding, with no
                // ready message awaited.
                secondaryBindingTracker.markPageInitialized(webView, generation)
                renderedText = null
                // The row takes the answer's last known height before its text renders.
                if (item.finalHtmlHeight > 0) webView.minimumHeight = item.finalHtmlHeight
            }
            val text = item.renderAnswer
            // For example, streaming "Hel" then "Hello" injects twice, while a rebind with "Hello"
            // again does not.
            if (text.isNotBlank() && text != renderedText) {
                renderedText = text
                injectMarkdownContent(webView, item)
            }
        }

        fun detach() {
            // The generation is cleared in the tracker but the value is kept, so isCurrent fails
            // and the next attach takes a new one.
            secondaryBindingTracker.clear(webView, generation)
            holder = null
            message = null
        }

        /**
         * The bridge counts as bound only with a message, a generation above 0, a holder whose
         * root is this row, and a generation still current.
         */
        private fun isBound() = message != null && generation > 0L && holder?.binding?.root === binding.root &&
            secondaryBindingTracker.isCurrent(webView, generation)

        /** The bound message as it stands in the list now, or null once the row shows another one. */
        fun findMessage(requireReady: Boolean = true): SearchMessage? {
            // With requireReady, the page must also be marked ready.
            if (!isBound() || requireReady && !secondaryBindingTracker.isReady(webView, generation)) return null
            val bound = message ?: return null
            val current = getMessageAt(holder?.absoluteAdapterPosition ?: return null) ?: return null
            return current.takeIf { SearchMessageMergeHelper.isSameMessage(it, bound) }
        }

        fun getCurrentMessage(): SearchMessage? = findMessage(false)

        fun runOnPage(block: () -> Unit) {
            // The block runs only when MarkdownHasReadyMessage, checked without requiring
            // readiness, returns true.
            if (MarkdownHasReadyMessage(this, false)()) MarkdownPostLambda(this)(block)
        }

        fun callJsFunction(name: String, json: String) {
            webView.evaluateJavascript("$name($json)", null)
        }

        fun withMessage(requireReady: Boolean, callback: (BindingViewHolder<out ViewBinding>, SearchMessage) -> Unit) =
            MarkdownPostLambda(this)(MarkdownDeliverMessage(this, requireReady, callback))

        /** One page message for the bound message. */
        fun dispatchPostMessage(base: BaseH5Param, messageHolder: BindingViewHolder<out ViewBinding>, item: SearchMessage) {
            // The position is read once and reported with references and text actions.
            val position = messageHolder.absoluteAdapterPosition
            when (base.type) {
                "onContentRender" -> base.value.toLongOrNull()?.let { handleWebViewMessage(webView, false, item, it) }
                "onWindowSizeChange" -> base.value.toFloatOrNull()?.let {
                    scope.launch(block = RefreshHeightCoroutine(this, this@SearchChatAdapter, toPx(it)))
                }
                "onSearchClick" -> onTextCallback?.invoke(base.value)
                "onLinkClick" -> onLinksCallback?.invoke(base.value)
                "onCopyClick" -> copyText(webView, base.value)
                "onReferenceClick" -> {
                    // Malformed JSON or a missing index gives 0. An index outside the citations
                    // does nothing.
                    val index = runCatching { JSONObject(base.value).optInt("index") }.getOrDefault(0)
                    item.citation?.getOrNull(index)?.let { onReferenceClick?.invoke(it, position) }
                }
                "onTextAction" -> {
                    // A text item that cannot be parsed is dropped.
                    val text = runCatching { GsonExt.gson(true).fromJson(base.value, TextItem::class.java) }.getOrNull()
                    text?.let { onTextItemAction?.invoke(item, it, position) }
                }
            }
        }

        @JavascriptInterface
        fun postMessage(json: String) {
            // This runs on the WebView thread. JSON that cannot be parsed is dropped, and the rest
            // is handled for a ready page only.
            val param = runCatching { GsonExt.gson(true).fromJson(json, BaseH5Param::class.java) }.getOrNull() ?: return
            withMessage(true, RenderMessageAction(this, param))
        }

        @JavascriptInterface
        fun showImage(url: String, urlListJson: String) = withMessage(false, OpenImageAction(urlListJson, url, this))

        @JavascriptInterface
        fun openUrl(url: String) = withMessage(false, OpenUrlAction(this, url))

        @JavascriptInterface
        fun execCode(json: String) {
            // Code runs are launched in the adapter's scope without looking at the bound message.
            val param = runCatching { GsonExt.gson(true).fromJson(json, ExecCodeH5Param::class.java) }.getOrNull() ?: return
            scope.launch(block = ExecCodeCoroutine(param, this))
        }
    }

    /**
     * The full-content page's bridge ("nativeHandler"): the page's ready, height, paper and topic
     * messages for the message bound under [boundId].
     */
    inner class FullContentInterface(@JvmField val webView: WebView, val binding: ItemSearchChatBinding) {
        /**
         * Stays 0 until the first attach, and is read by the tasks, the probes and the clients.
         */
        @JvmField var boundId = 0L
        @Volatile private var holder: BindingViewHolder<out ViewBinding>? = null
        private var message: SearchMessage? = null

        fun attach(holder: BindingViewHolder<out ViewBinding>, item: SearchMessage) {
            val same = message?.let { SearchMessageMergeHelper.isSameMessage(it, item) } == true &&
                this.holder === holder && primaryBindingTracker.isCurrent(webView, boundId)
            this.holder = holder
            message = item
            if (same) {
                // For the same binding, the new text is sent only once the page is ready. Before
                // that, onWebViewReady sends it.
                if (primaryBindingTracker.isReady(webView, boundId)) reinjectContent(webView, item)
                return
            }
            // A new binding takes a new generation and resets the reinject count, then loads the
            // page again from its url.
            boundId = primaryBindingTracker.bind(webView, CONTENT_PAGE_URL)
            webViewIndexMap.remove(webView)
            if (item.finalHtmlHeight > 0) webView.minimumHeight = item.finalHtmlHeight
            // The plain tag is false until the page is loaded again. handleRenderProcessGone sets
            // it false too.
            webView.tag = false
            webView.loadUrl(CONTENT_PAGE_URL)
        }

        fun detach() {
            primaryBindingTracker.clear(webView, boundId)
            holder = null
            message = null
        }

        /**
         * Null once detached, or when the holder's row is not this bridge's row.
         */
        fun withHolder(): BindingViewHolder<out ViewBinding>? = holder?.takeIf { it.binding.root === binding.root }

        fun findMessageFor(requireReady: Boolean): SearchMessage? {
            val bound = message ?: return null
            if (withHolder() == null || !primaryBindingTracker.isCurrent(webView, boundId)) return null
            if (requireReady && !primaryBindingTracker.isReady(webView, boundId)) return null
            // A holder without a position, or a different message at that position, gives null.
            val current = getMessageAt(holder?.absoluteAdapterPosition ?: return null) ?: return null
            return current.takeIf { SearchMessageMergeHelper.isSameMessage(it, bound) }
        }

        fun currentMessage(): SearchMessage? = findMessageFor(true)

        fun withMessage(requireReady: Boolean = true, callback: (SearchMessage) -> Unit) =
            FullContentPostLambda(this)(FullContentDeliverMessage(callback, this, requireReady))

        /**
         * The value is parsed as JSON once. When it is not an object, openPaper gets a null id and
         * title, and openTopic does nothing.
         */
        fun dispatchMessageFor(param: BaseH5Param?, item: SearchMessage) {
            param ?: return
            val value = runCatching { JSONObject(param.value) }.getOrNull()
            when (param.type) {
                "onContentRender" -> param.value.toLongOrNull()?.let { handleWebViewMessage(webView, true, item, it) }
                "onWindowSizeChange" -> param.value.toFloatOrNull()?.let {
                    FullContentUpdateHeight(this, toPx(it), this@SearchChatAdapter)(primaryBindingTracker.hasContentRendered(webView, boundId))
                }
                "openPaper" -> FullContentPaperCallback(this@SearchChatAdapter, value?.optString("id"), value?.optString("title"))(item)
                "openTopic" -> if (value != null) {
                    // The topic's file is optional and is parsed from its own JSON object.
                    val file = value.optJSONObject("file")?.let {
                        GsonExt.gson(true).fromJson(it.toString(), SearchParams.ReferenceItem::class.java)
                    }
                    scope.launch { loadTopicCoroutine(value.optString("rootId"), this@FullContentInterface, file) }
                }
                "onLinkClick" -> onLinksCallback?.invoke(param.value)
                "onCopyClick" -> copyText(webView, param.value)
                "onPromptClick" -> onPromptClick?.invoke(param.value)
            }
        }

        @JavascriptInterface
        fun postMessage(json: String) {
            val param = runCatching { GsonExt.gson(true).fromJson(json, BaseH5Param::class.java) }.getOrNull() ?: return
            if (param.type == "page-initialized") {
                // page-initialized skips the message check, because readiness is what it sets up.
                FullContentPostCallback(this)(FullContentInitializePage(this, this@SearchChatAdapter))
            } else if (FullContentHasMessage(this)()) {
                // Other page messages need a bound, ready message.
                withMessage(true, FullContentHandleItem(this, param))
            }
        }
    }

    /**
     * The deep-think graph page's bridge ("nativeHandler"): ready, node and stop messages, held
     * back until the page of generation [generation2] has started.
     */
    inner class ItemHolder(val binding: ItemSearchChatBinding) {
        /**
         * Stays 0 until the first reload. It is the generation of the graph page in
         * fullContentBindingTracker.
         */
        @JvmField var generation2 = 0L
        private var holder: BindingViewHolder<out ViewBinding>? = null
        private var message: SearchMessage? = null
        /**
         * Only the latest early ready message is kept, and a second one replaces the first.
         */
        private var pendingJson: String? = null
        /**
         * Read through the binding each time, so it is always the row's graph view.
         */
        private val webView get() = binding.flThink.thinkWebView

        fun attach(holder: BindingViewHolder<out ViewBinding>, item: SearchMessage) {
            // Unlike the other two bridges, sameness here does not look at which holder binds.
            val same = message?.let { SearchMessageMergeHelper.isSameMessage(it, item) } == true &&
                fullContentBindingTracker.isCurrent(webView, generation2)
            this.holder = holder
            message = item
            if (same) {
                // For the same message on a ready page, only the relations not yet sent and the
                // node links are sent.
                if (fullContentBindingTracker.isReady(webView, generation2)) sendNodes(item)
                return
            }
            reload()
        }

        fun reload() {
            // A held message of the old page is dropped, so it cannot be handled for the new one.
            clearPending()
            generation2 = fullContentBindingTracker.bind(webView, THINK_PAGE_URL)
            binding.flThink.tvThinkLoadError.gone()
            binding.flThink.ivThinkLoading.show()
            // The plain tag stays false until question-page-loaded sets it true.
            webView.tag = false
            webView.loadUrl(THINK_PAGE_URL)
        }

        fun detach() {
            fullContentBindingTracker.clear(webView, generation2)
            clearPending()
            holder = null
            message = null
        }

        /**
         * The view must be this row's graph view, and its chatItem tag must still be this holder.
         */
        fun isAttachedView(view: WebView) = view === webView && view.getTag(ViewTags.chatItem) === this
        fun isExpectedPageStart2(view: WebView, url: String?) =
            isAttachedView(view) && fullContentBindingTracker.isExpectedPageStart(view, generation2, url)
        fun isExpectedPage2(view: WebView, url: String?) =
            isAttachedView(view) && fullContentBindingTracker.isExpectedPage(view, generation2, url)

        fun clearPending() { pendingJson = null }

        fun flushPending() {
            val json = pendingJson ?: return
            // The field is cleared before handling, so a message that must wait again is stored
            // anew instead of being lost.
            pendingJson = null
            handle(json)
        }

        private fun currentMessage(): SearchMessage? {
            val bound = message ?: return null
            // No generation check is made here. handle checks the page state for each message type
            // itself.
            val current = getMessageAt(holder?.absoluteAdapterPosition ?: return null) ?: return null
            return current.takeIf { SearchMessageMergeHelper.isSameMessage(it, bound) }
        }

        /** The graph's relations and the questions' links the page has not had yet. */
        private fun sendNodes(item: SearchMessage) {
            val extra = item.content?.extra ?: return
            // Each relation is marked sent before it goes out, so a page gets it once. Page load
            // resets the marks.
            extra.connections.orEmpty().filter { !it.hasSend }.forEach {
                it.hasSend = true
                sendH5Request(BaseH5Req(it.type ?: "relationChange", it), webView)
            }
            // Node links carry no mark, so they are sent again on each call.
            extra.thinkSearchStepMetas.orEmpty().flatMap { it.questions }.filter { it.links.isNotEmpty() }.forEach {
                sendH5Request(BaseH5Req("updateNodeRef", it.asUpdateNodeRefData()), webView)
            }
        }

        @JavascriptInterface
        fun postMessage(json: String) {
            // Called on a WebView thread, the message is moved to the main thread before it is
            // handled.
            binding.root.post { handle(json) }
        }

        private fun handle(json: String) {
            // Malformed JSON, or a row that no longer shows the bound message, drops the message.
            val obj = runCatching { JSONObject(json) }.getOrNull() ?: return
            val item = currentMessage() ?: return
            when (obj.optString("type")) {
                "question-page-loaded" -> {
                    // A ready message that comes before the tracker saw this generation's page
                    // start is kept for flushPending.
                    if (!fullContentBindingTracker.hasPageStarted(webView, generation2)) {
                        pendingJson = json
                        return
                    }
                    // When the tracker does not accept the page as initialized, the rest is
                    // skipped.
                    if (!fullContentBindingTracker.markPageInitialized(webView, generation2, true)) return
                    webView.tag = true
                    webView.show()
                    binding.flThink.ivThinkLoading.gone()
                    // The page is new, so every relation is marked unsent and sent again in full.
                    item.content?.extra?.connections?.forEach { it.hasSend = false }
                    sendNodes(item)
                    // A stopped answer tells the page that thinking stopped.
                    if (item.isStoped) sendH5Request(BaseH5Req("thinkingStopped"), webView)
                }
                "toggleNodeDetail" -> {
                    val nodeId = obj.optJSONObject("value")?.optString("nodeId") ?: return
                    // The node is looked up among the questions of every step. An unknown nodeId
                    // does nothing.
                    val question = item.content?.extra?.thinkSearchStepMetas.orEmpty()
                        .flatMap { it.questions }.find { it.id == nodeId } ?: return
                    // The question of the tapped node goes to deepThinkCallback with its answer.
                    deepThinkCallback?.invoke(item, question)
                }
                "stopThinking" -> onSearchRetry?.invoke()
            }
        }
    }
}
