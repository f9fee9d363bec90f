/*
 * Shows a list of questions either as plain text rows or as cards that render the answer as
 * Markdown inside a WebView, picking the style from a stored preference. Each card's MarkdownView
 * loads a template once, then renders only after the page reports it has loaded; page events come
 * back through a JavaScript bridge object that finds the current question through the view holder
 * it was last bound to. When a card is recycled, its WebView is destroyed and swapped for a plain
 * placeholder View. The next bind rebuilds a fresh MarkdownView in the same slot, and a crashed
 * render process triggers the same rebuild. An identity map and a set track the live views, so
 * releaseAll can destroy them all and block further rebuilds.
 */
package com.dalrarix.main.adapter

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.BaseViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isHttpUrl
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.CopyTextUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.ItemSearchChatBinding
import com.dalrarix.main.databinding.ItemSummaryCardBinding
import com.dalrarix.main.databinding.ItemSummaryListBinding
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.Question
import drawable.DrawableBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONException
import org.json.JSONObject
import res.ColorRes
import res.ViewTags
import toast.ToastUtils
import java.util.IdentityHashMap
import java.util.LinkedHashSet

class SummaryQaListAdapter(
    private val scope: CoroutineScope
) : HeaderFooterAdapter<Question, ViewBinding>() {

    companion object {
        const val VIEW_TYPE_LIST_ITEM: Int = 0
        const val VIEW_TYPE_CARD_ITEM: Int = 2
        const val PAYLOAD_UPDATE_WEBVIEW: String = "updateWebview"
    }

    /**
     * Callbacks set by the owner; the nullable ones are skipped while unset, and the others
     * default to doing nothing.
     */
    var onExplainClick: ((JSONObject, WebView, Question) -> Unit)? = null
    var onReferenceClick: ((Int, Question) -> Unit)? = null
    var onListItemClick: (Question) -> Unit = { _ -> }
    var onCardArrowClick: (Question) -> Unit = { _ -> }
    /**
     * Converts a RecyclerView adapter position into a data index by removing the header rows. A
     * position of -1 (no position) yields null, and any other out-of-range index also yields null
     * through getOrNull.
     */
    fun getQuestion(mAdapterPosition: Int): Question? {
        val position = mAdapterPosition - headerCount
        return if (position == -1) null else data.getOrNull(position)
    }

    private val searchViewModel: SearchViewModel = SearchViewModel()

    /**
     * Keyed by card root view, compared by identity rather than equals, and points to the
     * MarkdownView that was built to replace the one inflated with the binding. Lookups check this
     * map before searching the layout.
     */
    private val markdownViewsByContainer: IdentityHashMap<View, MarkdownView> = IdentityHashMap()

    /**
     * Every MarkdownView this adapter has set up and not yet destroyed, kept so releaseAll can
     * destroy each of them.
     */
    private val markdownViews: LinkedHashSet<MarkdownView> = LinkedHashSet()

    /**
     * Set once by releaseAll; after that, a crashed WebView is destroyed instead of rebuilt.
     */
    private var released = false

    /**
     * Every item gets the same type: a card when summaryViewStyle is 2, and a list row for any
     * other value.
     */
    fun getCardViewType(): Int {
        if(AppPreferences.summaryViewStyle == 2){
            return VIEW_TYPE_CARD_ITEM
        }
        return VIEW_TYPE_LIST_ITEM
    }
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        return when (viewType) {
            VIEW_TYPE_CARD_ITEM -> {
                // The card's MarkdownView is registered and given its template here, at inflation,
                // so each new card starts loading its page before the first bind.
                ItemSummaryCardBinding.inflate(layoutInflater, parent, false).also { binding ->
                    binding.cardContent.background = DrawableBuilder.createRoundedDrawable(
                        ResourceUtils2.getColor(ColorRes.cardBackground),
                        8.dp()
                    )
                    binding.vDeleteBg.background = DrawableBuilder.createRoundedDrawable(
                        ResourceUtils2.getColor(ColorRes.deleteBackground),
                        8.dp()
                    )
                    val markdownView = binding.markdownView
                    markdownViews.add(markdownView)
                    setupMarkdownView(markdownView, binding.root)
                }
            }
            else -> {
                // 列表项样式
                ItemSummaryListBinding.inflate(layoutInflater, parent, false)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getCardViewType()
    }

    /**
     * A null item is skipped. The binding's class, not the view type argument, decides which
     * binder runs.
     */
    override fun bindItem(holder: BindingViewHolder<ViewBinding>, data: Question?, position: Int) {
        val question = data ?: return
        when (val binding = holder.binding) {
            is ItemSummaryListBinding -> bindListItem(binding, question)
            is ItemSummaryCardBinding -> bindCard(holder as BindingViewHolder<ItemSummaryCardBinding>, question)
        }
    }

    override fun bindItemWithPayloads(
        holder: BindingViewHolder<ViewBinding>,
        data: Question?,
        position: Int,
        payloads: List<Any>
    ) {
        val question = data ?: return
        // Partial updates apply only to cards, so list rows ignore payloads.
        val binding =
            holder.binding as? ItemSummaryCardBinding ?: return
        val markdownView = getOrRecreateMarkdownView(binding)
        // Only the first payload is checked. The update refreshes the loading dots, the arrow and
        // the answer, and leaves the title and expand state alone.
        if (payloads[0] == PAYLOAD_UPDATE_WEBVIEW) {
            // The loading dots show only while there is no answer text and the answer has not
            // ended.
            binding.dotLoadingView.setVisibleOrGone(question.answer.isEmpty() && !question.isAnswerEnd)
            // The arrow keeps its space and becomes visible only when both parentId and
            // conversationId are non-empty.
            binding.ivCardArrow.setVisibleOrInvisible(
                !question.parentId.isNullOrEmpty() && !question.conversationId.isNullOrEmpty()
            )
            markdownView.setVisibleOrInvisible(question.isAnswerEnd || question.answer.isNotEmpty())
            if (question.isAnswerEnd || question.answer.isNotEmpty()) {
                // A tag of true means the page already sent onPageLoaded. Before that, rendering
                // is left to the onPageLoaded handler.
                if (markdownView.tag == true) {
                    renderAnswer(markdownView, question)
                }
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        (holder as? BindingViewHolder<*>)?.let { bindingHolder ->
            when (val binding = bindingHolder.binding) {
                is ItemSummaryCardBinding -> {
                    // Looks up the view currently in the layout, which may be a rebuilt one rather
                    // than the inflated field.
                    val webValue = findMarkdownView(binding)
                    webValue?.let { view ->
                        val handler = view.getTag(ViewTags.markdownHandler) as? MarkdownHandler
                        // Detaches the holder first, so any late page message from this WebView
                        // cannot act on a holder that is about to show other data.
                        handler?.holder = null
                        replaceWithPlaceholder(binding, view)
                    }
                    // Undoes alpha and scale changes made to the root elsewhere, so the reused
                    // view does not keep them.
                    binding.root.alpha = 1f
                    binding.root.scaleX = 1f
                    binding.root.scaleY = 1f

                    // 隐藏删除遮罩
                    binding.flDeleteMask.gone()
                    binding.vDeleteBg.alpha = 0f

                    // 重置 WebView 高度为默认值
                    webValue?.let { view ->
                        val params = view.layoutParams
                        // Collapsed height, matching the value bindCard uses for a card that can
                        // expand but is not expanded.
                        params.height = 179.dp()
                        view.layoutParams = params
                    }
                }
            }
        }
    }

    private fun bindCard(
        holder: BindingViewHolder<ItemSummaryCardBinding>,
        question: Question,
    ) {
        val binding = holder.binding
        // May rebuild a MarkdownView from the placeholder left at recycle time, which reloads the
        // template. In that case the tag is not yet true, and rendering waits for onPageLoaded.
        val markdownView = getOrRecreateMarkdownView(binding)
        (markdownView.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.holder = holder

        // 绑定点击事件
        binding.ivCardArrow.setOnThrottledClick {
            onCardArrowClick.invoke(question)
        }
        binding.tvCardTitle.text = question.question
        binding.dotLoadingView.setVisibleOrGone(question.answer.isEmpty() && !question.isAnswerEnd)
        markdownView.setVisibleOrInvisible(question.isAnswerEnd || question.answer.isNotEmpty())

        // When the card cannot expand, the height is left as it is. Otherwise an expanded card
        // wraps its content, and a collapsed card is fixed at 179 dp with the more-mask shown.
        if (question.getCanExpand()) {
            binding.vMoreMask.setVisibleOrGone(!question.isExpand)
            val params = markdownView.layoutParams
            if (question.isExpand) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                params.height = 179.dp()
            }
            markdownView.layoutParams = params
        } else {
            binding.vMoreMask.gone()
        }

        // 渲染
        if (question.isAnswerEnd || question.answer.isNotEmpty()) {
            if (markdownView.tag == true) {
                renderAnswer(markdownView, question)
            }
        }
    }

    private fun bindListItem(binding: ItemSummaryListBinding, question: Question) {
        binding.root.setOnThrottledClick {
            onListItemClick.invoke(question)
        }
        binding.tvText.text = question.question
        // Posted so the TextView has been laid out and has a real width before the gradient is
        // built across it.
        binding.tvText.post {
            // Items of type "llm" draw in plain text color, so a shader left over from a reused
            // row is cleared. Every other type gets the gradient.
            if (question.type == "llm") {
                binding.tvText.paint.shader = null
                binding.tvText.invalidate()
            } else {
                applyShimmer(binding.tvText)
            }
        }
    }

    private fun applyShimmer(textView: TextView){
        // Horizontal gradient from x=0 to the view's width with five color stops. CLAMP holds the
        // end colors beyond that range.
        val shader = LinearGradient(
            0f, 0f, textView.width.toFloat(), 0f,
            intArrayOf(-7120649, -8685326, -10381330, -12208663, -15673374),
            floatArrayOf(0f, 0.26f, 0.49f, 0.75f, 0.97f),
            Shader.TileMode.CLAMP
        )
        textView.paint.shader = shader
        textView.invalidate()
    }

    private fun renderAnswer(markdownView: MarkdownView, question: Question) {
        // Chooses the text to render. Existing answer text wins. An empty answer that has ended
        // gets a fixed fallback message. An empty answer still in progress renders an empty
        // string.
        val content = if (question.answer.isNotEmpty()) {
            question.answer
        } else if (question.isAnswerEnd) {
            "暂未搜索到相关内容"
        } else {
            ""
        }
        // The text is first passed through formatTextWithDefaults with the question's citations,
        // and isAnswerEnd is passed through to the renderer.
        markdownView.loadMarkdown(
            searchViewModel.formatTextWithDefaults(content, question.citation),
            question.isAnswerEnd,
            false
        )
    }

    private fun createWebViewClient(container: View): WebViewClient {
        return object : WebViewClient() {
            /**
             * Returning true reports the crash as handled, so the app process is not killed along
             * with the renderer. The card's WebView is rebuilt instead.
             */
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail
            ): Boolean {
                recoverWebView(view, container)
                return true
            }

            /**
             * Always returns true, so the WebView itself never navigates. URLs that pass isHttpUrl
             * open in WebViewActivity, and all others are dropped.
             */
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (url.isHttpUrl()) {
                    WebViewActivity.start(view.context, url, "")
                }
                return true
            }
        }
    }

    // 渲染进程崩溃后重建 WebView 并重新绑定当前数据
    private fun recoverWebView(view: WebView, container: View) {
        // Only MarkdownViews can be rebuilt; any other WebView is just destroyed.
        val markdownView = view as? MarkdownView ?: run {
            destroyWebView(view)
            return
        }
        if (released) {
            destroyWebView(markdownView)
            return
        }

        // Rebuilds only if the container is still a summary card and the crashed view is the one
        // that card currently shows. A stale or already-replaced view is only destroyed.
        val binding = runCatching { ItemSummaryCardBinding.bind(container) }.getOrNull()
        val replacementCandidate = binding?.let { getOrRecreateMarkdownView(it) }
        if (binding == null || replacementCandidate !== markdownView) {
            destroyWebView(markdownView)
            return
        }

        val handler = markdownView.getTag(ViewTags.markdownHandler) as? MarkdownHandler
        val holder = handler?.holder
        // The question is read before the swap, while the old handler still holds the holder.
        val question = holder?.let { getQuestion(it.adapterPosition) }
        val replacement = replaceMarkdownView(binding, markdownView)
        if (replacement == null) {
            destroyWebView(markdownView)
            return
        }

        (replacement.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.holder = holder
        if (holder != null && question != null) {
            bindCard(holder, question)
        }
    }

    /**
     * Resolution order: a replacement recorded in the map; a MarkdownView found by id in the
     * layout; a placeholder tagged with recycle metadata, which is rebuilt. With no placeholder
     * metadata, it falls back to the inflated field. A failed rebuild throws.
     */
    private fun getOrRecreateMarkdownView(binding: ItemSummaryCardBinding): MarkdownView {
        markdownViewsByContainer[binding.root]?.let { return it }
        val current = binding.root.findViewById<View?>(binding.markdownView.id)
        if (current is MarkdownView) return current

        val metadata = current?.tag as? RecycledMarkdownViewMetadata
            ?: return binding.markdownView

        return recreateMarkdownView(binding, current!!, metadata)
            ?: error("Unable to recreate recycled summary MarkdownView")
    }

    private fun recreateMarkdownView(
        binding: ItemSummaryCardBinding,
        placeholder: View,
        metadata: RecycledMarkdownViewMetadata
    ): MarkdownView? {
        // A placeholder with no ViewGroup parent cannot be swapped, so null is returned.
        val parent = placeholder.parent as? ViewGroup ?: return null
        val index = parent.indexOfChild(placeholder)
        val newWebView = runCatching {
            // The new view copies the placeholder's id, layout params, visibility, background and
            // scroll settings. Action-mode scripts are added only when the recycled view needed
            // them.
            MarkdownView(placeholder.context).apply {
                needActionMode = metadata.needActionMode
                if (metadata.needActionMode) {
                    addJavascript(MarkdownView.SELECTION)
                    addJavascript(MarkdownView.ACTION_MODE)
                }
                id = placeholder.id
                layoutParams = placeholder.layoutParams
                visibility = placeholder.visibility
                background = placeholder.background
                overScrollMode = placeholder.overScrollMode
                isVerticalScrollBarEnabled = placeholder.isVerticalScrollBarEnabled
                isHorizontalScrollBarEnabled = placeholder.isHorizontalScrollBarEnabled
                scrollBarStyle = placeholder.scrollBarStyle
                setupMarkdownView(this, binding.root)
            }
        }.getOrNull() ?: return null

        val replaced = runCatching {
            parent.removeView(placeholder)
            // The index is checked against the child count after removal, and anything outside
            // that range appends at the end. Example: a placeholder at index 2 of 4 children
            // leaves 3 children after removal; 2 is in 0..3, so the new view goes back to slot 2.
            val targetIndex = index.takeIf { it in 0..parent.childCount }
            parent.addView(newWebView, targetIndex ?: parent.childCount)
        }.isSuccess
        // On failure, the placeholder is put back if it was removed, and the new view is
        // destroyed, so the layout keeps a usable child.
        if (!replaced) {
            runCatching {
                if (placeholder.parent == null) {
                    parent.addView(placeholder, index.takeIf { it in 0..parent.childCount } ?: parent.childCount)
                }
            }
            runCatching { newWebView.destroy() }
            return null
        }

        // Clears the metadata so this placeholder cannot be treated as recyclable again.
        placeholder.tag = null
        markdownViewsByContainer[binding.root] = newWebView
        markdownViews.add(newWebView)
        return newWebView
    }

    /**
     * Same swap as recreateMarkdownView, but copying from the live, crashed MarkdownView. The old
     * view is destroyed only after the new one is in place.
     */
    private fun replaceMarkdownView(binding: ItemSummaryCardBinding, oldMarkdownView: MarkdownView): MarkdownView? {
        val parent = oldMarkdownView.parent as? ViewGroup ?: return null
        val index = parent.indexOfChild(oldMarkdownView)
        val newWebView = runCatching {
            MarkdownView(oldMarkdownView.context).apply {
                needActionMode = oldMarkdownView.needActionMode
                if (oldMarkdownView.needActionMode) {
                    addJavascript(MarkdownView.SELECTION)
                    addJavascript(MarkdownView.ACTION_MODE)
                }
                id = oldMarkdownView.id
                layoutParams = oldMarkdownView.layoutParams
                visibility = oldMarkdownView.visibility
                background = oldMarkdownView.background
                overScrollMode = oldMarkdownView.overScrollMode
                isVerticalScrollBarEnabled = oldMarkdownView.isVerticalScrollBarEnabled
                isHorizontalScrollBarEnabled = oldMarkdownView.isHorizontalScrollBarEnabled
                setupMarkdownView(this, binding.root)
            }
        }.getOrNull() ?: return null

        val replaced = runCatching {
            parent.removeView(oldMarkdownView)
            val targetIndex = index.takeIf { it in 0..parent.childCount }
            parent.addView(newWebView, targetIndex ?: parent.childCount)
        }.isSuccess
        if (!replaced) {
            runCatching {
                if (oldMarkdownView.parent == null) {
                    parent.addView(oldMarkdownView, index.takeIf { it in 0..parent.childCount } ?: parent.childCount)
                }
            }
            runCatching { newWebView.destroy() }
            return null
        }

        markdownViewsByContainer[binding.root] = newWebView
        markdownViews.add(newWebView)
        // removeFromLoaded is false because the map entry for this container already points to the
        // new view.
        destroyWebView(oldMarkdownView, removeFromLoaded = false)
        return newWebView
    }

    /**
     * Gives every card WebView the same setup: a 16 size stylesheet, a handler registered under
     * the JavaScript name "markdownHandler" and also stored as a view tag, a client bound to the
     * card container, and the template loaded with the render parameters.
     */
    private fun setupMarkdownView(markdownView: MarkdownView, containerView: View) {
        markdownView.addStyleSheet(
            MarkdownStyleSheet(
                fontSize = 16
            )
        )
        val handler = MarkdownHandler(markdownView)
        markdownView.addJavascriptInterface(handler, "markdownHandler")
        markdownView.setTag(ViewTags.markdownHandler, handler)
        markdownView.setWebViewClient(createWebViewClient(containerView))
        markdownView.loadTemplate(buildRenderParams())
    }

    /**
     * Iterates over a copy, because destroyWebView removes each view from markdownViews during the
     * loop.
     */
    fun releaseAll() {
        released = true
        markdownViews.toList().forEach { webView ->
            destroyWebView(webView)
        }
        markdownViews.clear()
        markdownViewsByContainer.clear()
    }

    // 回收时用占位 View 替换 WebView，占位 View 记录重建所需的 needActionMode
    private fun replaceWithPlaceholder(binding: ItemSummaryCardBinding, oldMarkdownView: MarkdownView) {
        // If the view has no parent, no placeholder is inserted, but the map entry is still
        // dropped and the view destroyed.
        val parent = oldMarkdownView.parent as? ViewGroup
        if (parent != null) {
            val index = parent.indexOfChild(oldMarkdownView)
            val placeholder = View(oldMarkdownView.context).apply {
                id = oldMarkdownView.id
                layoutParams = oldMarkdownView.layoutParams
                visibility = oldMarkdownView.visibility
                background = oldMarkdownView.background
                overScrollMode = oldMarkdownView.overScrollMode
                isVerticalScrollBarEnabled = oldMarkdownView.isVerticalScrollBarEnabled
                isHorizontalScrollBarEnabled = oldMarkdownView.isHorizontalScrollBarEnabled
                scrollBarStyle = oldMarkdownView.scrollBarStyle
                // Only needActionMode is carried over; the other settings are read back from the
                // placeholder's own properties when it is rebuilt.
                tag = RecycledMarkdownViewMetadata(
                    needActionMode = oldMarkdownView.needActionMode
                )
            }

            runCatching {
                parent.removeView(oldMarkdownView)
                val targetIndex = index.takeIf { it in 0..parent.childCount }
                parent.addView(placeholder, targetIndex ?: parent.childCount)
            }
        }
        markdownViewsByContainer.remove(binding.root)
        destroyWebView(oldMarkdownView, removeFromLoaded = false)
    }

    /**
     * Unlike getOrRecreateMarkdownView, this returns null when the slot holds a placeholder, and
     * never rebuilds.
     */
    private fun findMarkdownView(binding: ItemSummaryCardBinding): MarkdownView? {
        markdownViewsByContainer[binding.root]?.let { return it }
        return binding.root.findViewById<View>(binding.markdownView.id) as? MarkdownView
    }

    /**
     * Clears the holder link and all tags before the teardown calls, so a late page message finds
     * no holder. The teardown steps run inside runCatching, which ends them at the first one that
     * throws.
     */
    private fun destroyWebView(view: WebView, removeFromLoaded: Boolean = true) {
        if (removeFromLoaded) {
            markdownViewsByContainer.entries.removeIf { it.value === view }
        }
        (view.getTag(ViewTags.markdownHandler) as? MarkdownHandler)?.holder = null
        view.setTag(ViewTags.markdownHandler, null)
        view.setTag(ViewTags.markdownState, null)
        view.tag = null
        markdownViews.remove(view)
        runCatching {
            view.stopLoading()
            view.removeJavascriptInterface("markdownHandler")
            // Swaps in a plain client, so a render-process crash during teardown does not reach
            // recoverWebView.
            view.setWebViewClient(WebViewClient())
            (view.parent as? ViewGroup)?.removeView(view)
            view.destroy()
        }
    }

    /**
     * Produces the template parameters. CODE_LANGUAGES is the configured run-code languages as
     * JSON, or "[]" when the config or its run-code entry is absent. The other three values are
     * fixed.
     */
    fun buildRenderParams(): Map<String, String> {
        val viewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)
        val codeLanguageArray = viewModel.upgradeConfig?.extraParam?.runCode?.let {
            getGson(true).toJson(it.languages)
        } ?: "[]"
        return mapOf(
            "CODE_LANGUAGES" to codeLanguageArray,
            "isAppendEnd" to "true",
            "isNewSearch" to "true",
            "isNeedListenBtn" to "false"
        )
    }

    private data class RecycledMarkdownViewMetadata(
        val needActionMode: Boolean
    )

    /**
     * JavaScript bridge for one card WebView. Its methods run on a WebView background thread, so
     * UI work is sent to the main thread through scope.launch or webView.post. holder is set by
     * bindCard and cleared on recycle and destroy.
     */
    inner class MarkdownHandler(private val webView: MarkdownView) {
        var holder: BindingViewHolder<ItemSummaryCardBinding>? = null

        @JavascriptInterface
        @Throws(JSONException::class)
        fun postMessage(json: String) {
            AppLogger.log("MarkdownHandler $json")
            val param: BaseH5Param? = runCatching {
                getGson(true).fromJson(json, BaseH5Param::class.java)
            }.getOrNull()
            // JSON that cannot be parsed is ignored.
            if (param == null) return
            if (param.type == "onPageLoaded") {
                // The loaded flag is set before the holder check, so a page that loads while no
                // holder is attached still counts as loaded at its next bind.
                webView.setTag(true)
            }
            val currentHolder = holder ?: return
            // Messages for a holder that has no valid position stop here.
            val question = getQuestion(currentHolder.adapterPosition) ?: return
            when (param.type) {
                "clickContent" -> {
                    scope.launch(context = Dispatchers.Main) {
                        // A tap toggles expansion only for cards that can expand, using the same
                        // 179 dp and WRAP_CONTENT heights as bindCard.
                        if (question.getCanExpand()) {
                            question.isExpand = !question.isExpand
                            currentHolder.binding.vMoreMask.setVisibleOrGone(!question.isExpand)
                            val markdownView = getOrRecreateMarkdownView(currentHolder.binding)
                            val params = markdownView.layoutParams
                            if (question.isExpand) {
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            } else {
                                params.height = 179.dp()
                            }
                            markdownView.layoutParams = params
                        } else {
                            currentHolder.binding.vMoreMask.gone()
                        }
                    }
                }
                "onWindowSizeChange" -> {
                    // The reported size is parsed as a float and converted with dp(), for example
                    // "120.5" becomes 120.5.dp(). A value that is not a number stores 0.
                    val height = param.value.toFloatOrNull()?.dp() ?: 0
                    question.height = height
                    scope.launch(context = Dispatchers.Main) {
                        currentHolder.binding.vMoreMask.setVisibleOrGone(question.getCanExpand() && !question.isExpand)
                    }
                }
                "onPageLoaded" -> {
                    webView.post{
                        webView.setTag(true)
                        renderAnswer(webView, question)
                    }
                }
                "onExplainClick" -> {
                    val extra = JSONObject(param.value)
                    onExplainClick?.invoke(extra, webView, question)
                }
                "onReferenceClick" -> {
                    // The reference index defaults to -1 when the JSON has no "index" key.
                    val index = JSONObject(param.value).optInt("index", -1)
                    webView.post {
                        onReferenceClick?.invoke(index, question)
                    }
                }
                "onContentRender" -> {
                    // Waits 100 ms after the page reports a render, then calls
                    // bindReferenceClickHandler in the page.
                    webView.postDelayed({
                        webView.evaluateJavascript("bindReferenceClickHandler()", null)
                    }, 100)
                }
                "onIFrameRender" -> {
                    webView.postDelayed({
                        (currentHolder.binding as? ItemSearchChatBinding)?.let {binding ->
                            binding.emptyView?.gone()
                        }
                    }, 1000)
                }
                "onCopyClick" -> {
                    // The page's text is passed through CopyTextUtils.format before it goes to the
                    // clipboard, and a toast confirms the copy.
                    val text = CopyTextUtils.format(param.value)
                    ResourceUtils2.copyToClipboard(ViewModelLocator.appContext, text)
                    ToastUtils.show("已成功复制到剪贴板")
                }
            }
        }

        @JavascriptInterface
        fun jumpVideoPage(url: String) {
            // Opens the URL from the page in WebViewActivity with an empty second argument.
            WebViewActivity.start(webView.context, url, "")
        }
    }

}
