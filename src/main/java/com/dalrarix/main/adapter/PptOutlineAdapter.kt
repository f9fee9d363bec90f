/*
 * Renders PptOutline items as numbered rows that show the markdown in a WebView. When a row's edit
 * button is tapped, it switches to an EditText whose text is written back into the item as
 * editedMarkdown. Every row WebView is tracked in a weak set so releaseWebViews can destroy them
 * together. A crashed render process removes and disposes its own view before onRetry is called.
 * The adapter-wide editable flag only decides whether edit buttons show, and setEditable rebinds
 * rows so the change appears.
 */
package com.dalrarix.main.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemPptOutlineBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.network.params.PptOutline
import drawable.DrawableBuilder
import java.util.Collections
import java.util.WeakHashMap

class PptOutlineAdapter : HeaderFooterAdapter<PptOutline, ItemPptOutlineBinding>() {
    var editable = false
    var onRetry: (() -> Unit)? = null

    // —— 通知外部“进入编辑/编辑内容变更” —— //
    var onEditStarted: (() -> Unit)? =
        null                    // 某一项从非编辑 -> 编辑
    var onEditChanged: ((PptOutline) -> Unit)? = null   // 某一项编辑内容变化（直接更新 item.editedMarkdown）

    /**
     * Weak keys let views from discarded bindings be collected without explicit removal.
     */
    private val rowWebViews: MutableSet<WebView> =
        Collections.newSetFromMap(WeakHashMap())

    @SuppressLint("SetJavaScriptEnabled")
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPptOutlineBinding {
        val binding = ItemPptOutlineBinding.inflate(layoutInflater, parent, false)
        rowWebViews.add(binding.wvContent)
        binding.wvContent.addStyleSheet(
            MarkdownStyleSheet(
                14,
                true
            )
        )
        val wv = binding.wvContent
        configureWebView(wv)

        binding.tvEdit.run {
            background = DrawableBuilder.createShape(
                ResourceUtils2.getColor(ColorIds.editButtonBackground),
                cornerRadius = 10.dp
            )
        }
        return binding
    }

    fun configureWebView(webView: WebView) {
        webView.setWebViewClient(object : WebViewClient() {
            // Returning true tells WebView the crash was handled, so the app process is not
            // killed. The dead view cannot be reused, which is why it is dropped from the set and
            // disposed.
            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                rowWebViews.remove(view)
                WebViewUtils.disposeWebView(view)
                onRetry?.invoke()
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // 返回 true 阻止链接跳转
                return true
            }
        })

    }

    override fun bindItem(
        holder: BindingViewHolder<ItemPptOutlineBinding>,
        item: PptOutline?,
        position: Int
    ) {
        val outline = item ?: return
        with(holder.binding) {
            // 基本渲染
            tvIndex.text = (position + 1).toString()
            wvContent.loadMarkDown(outline.markdown)

            // 清理旧 TextWatcher（避免复用错乱）
            (etContent.tag as? TextWatcher)?.let { etContent.removeTextChangedListener(it) }

            // 初始文本：编辑态优先显示 editedMarkdown，否则显示 markdown 初稿
            val initText = if (outline.isEdit) (outline.editedMarkdown ?: outline.markdown) else outline.markdown
            // The previous watcher is removed first because setText on a recycled row would
            // otherwise fire it and write this text into the earlier item's editedMarkdown. The
            // new watcher is added afterwards, so the initial text triggers no onEditChanged.
            etContent.setText(initText)

            // 绑定变更监听：直接写入 item.editedMarkdown，并回调内容变更
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The trimmed text is stored, so leading and trailing whitespace stays visible
                    // in the field but is not saved.
                    val content = s?.trim()?.toString().orEmpty()
                    // 直接更新草稿
                    outline.editedMarkdown = content
                    onEditChanged?.invoke(outline)
                }
            }
            etContent.addTextChangedListener(watcher)
            etContent.tag = watcher

            // 根据编辑态更新控件显隐
            updateEditMode(this, outline.isEdit)

            // 点击“编辑”：标记编辑 → 刷新显示 → 自动聚焦 → 通知外部“进入编辑”
            tvEdit.setOnThrottledClick {
                // isEdit is stored on the item, so a later rebind keeps the row in edit mode and
                // starts it from editedMarkdown.
                outline.isEdit = true
                updateEditMode(this, true)
                etContent.requestFocusDelayed()
                onEditStarted?.invoke()
            }
        }
    }

    fun releaseWebViews() {
        // Destroys every tracked view from a snapshot list, then empties the set.
        rowWebViews.toList().forEach { wv -> destroyWebView(wv) }
        rowWebViews.clear()
    }

    fun destroyWebView(wv: WebView) {
        // Each step runs in runCatching so one failure does not skip the rest. A plain
        // WebViewClient replaces the adapter's client so onRetry can no longer fire. The view is
        // detached from its parent before destroy.
        runCatching { wv.stopLoading() }
        runCatching { wv.setWebViewClient(WebViewClient()) }
        runCatching { wv.setWebChromeClient(null) }
        runCatching { (wv.parent as? ViewGroup)?.removeView(wv) }
        runCatching { wv.destroy() }
    }

    /**
     * JvmName avoids a JVM signature clash with the setter generated for the editable property.
     */
    @JvmName("setEditableFn")
    fun setEditable(boolean: Boolean) {
        editable = boolean
        // Rebinding every row re-runs updateEditMode, which is where the new flag takes effect.
        notifyItemRangeChanged(0, data.size)
    }

    fun updateEditMode(
        binding: ItemPptOutlineBinding,
        editMode: Boolean
    ): ItemPptOutlineBinding {
        binding.apply {
            // INVISIBLE keeps the WebView's space while the EditText is shown. The edit button
            // appears only when the adapter is editable and the row is not already editing.
            wvContent.setVisibleOrInvisible(!editMode)
            etContent.setVisibleOrGone(editMode)
            tvEdit.setVisibleOrGone(editable && !editMode)
        }
        return binding
    }
}
