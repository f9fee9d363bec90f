/*
 * Renders a list of reference items as one of four row kinds: reference headers, dividers,
 * scholar-style citations, and web or knowledge-base sources. getDefaultItemViewType picks a
 * numeric type from the item's id and engine. createBinding inflates the matching layout, and
 * bindItem routes each row by its binding class to bindTitle, bindCitation or bindWebSource. Taps
 * and long-presses are passed to the onItemClick and onCopyText callbacks, and a long-press first
 * builds the text to copy. Each row's Glide icon request is kept in the icon view's tag, so a
 * recycled row can cancel the load it started earlier.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.core.text.buildSpannedString
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.common.databinding.ItemCommonDividerBinding
import com.dalrarix.common.view.SummarySpan
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnLongClickWithAction
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.databinding.ItemChatSourceBinding
import com.dalrarix.main.databinding.ItemChatSourceTitleBinding
import com.dalrarix.main.databinding.ItemSourceBinding
import com.dalrarix.main.utils.formatReferenceDate
import com.dalrarix.network.params.SearchParams
import res.StyleRes as TextStyles

/**
 * engineType is compared only with "podcast", which hides the snippet view of web source rows.
 */
class SourceAdapter(private val engineType: String) : HeaderFooterAdapter<SearchParams.ReferenceItem, ViewBinding>() {

    /**
     * Keeps the icon hidden until Glide delivers a drawable, because bindWebSource hides the icon
     * before each load; a load that never completes leaves the icon gone.
     */
    class IconTarget(private val binding: ItemChatSourceBinding) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            binding.ivIcon.show()
            binding.ivIcon.setImageDrawable(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * Set on web and citation rows through a throttled click; header and divider rows get no click
     * handler.
     */
    var onItemClick: ((SearchParams.ReferenceItem) -> Unit)? = null
    /**
     * Receives the text built on a long-press; the long-click handler returns true whether or not
     * this callback is set.
     */
    var onCopyText: ((String) -> Unit)? = null

    // 标点符号
    private val punctuation = listOf(",", ".", ":", ";", "!", "?", "(", ")", "[", "]", "{", "}", "-","—", "–", "/", "\\","|", "\"", "'", "<", ">", "…")

    /**
     * Built once per adapter, on the first summary row that is bound, and shared by every row
     * after that.
     */
    private val summaryDrawable: Drawable by lazy(SummaryDrawableProvider)

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        // These cases must match getDefaultItemViewType: 1 is a scholar citation, 2 a title or
        // subtitle, 3 a divider, and any other value, including 0, uses the web source layout.
        return when (viewType) {
            1 -> ItemSourceBinding
                .inflate(layoutInflater, parent, false)
                .also { binding ->
                    binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> { updateMargins(top = 10.dp) }
                    // Citation rows take their spacing from the 10dp top margin set just above,
                    // and their bottom padding is removed.
                    binding.root.updatePadding(bottom = 0)
                }
            2 -> ItemChatSourceTitleBinding.inflate(layoutInflater, parent, false)
            3 -> ItemCommonDividerBinding
                .inflate(layoutInflater, parent, false)
                .also { binding ->
                    binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> { updateMargins(top = 10.dp) }
                }
            else -> ItemChatSourceBinding.inflate(layoutInflater, parent, false)
        }
    }

    override fun getDefaultItemViewType(position: Int): Int {
        val item = getData()[position]
        // The id is checked before the engine, so an item whose id is "title" becomes a header
        // even if its engine is "scholar".
        return if (item.id == "title" || item.id == "subtitle") {
            2
        } else if (item.id == "divider") {
            3
        } else if (item.engine == "scholar") {
            1
        } else {
            0
        }
    }

    override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: SearchParams.ReferenceItem?, position: Int) {
        // A null item leaves the row as it was last bound.
        item ?: return
        // Divider bindings match no branch, because divider rows show no item data.
        when (val binding = holder.binding) {
            is ItemChatSourceTitleBinding -> bindTitle(holder as BindingViewHolder<ItemChatSourceTitleBinding>, item, position)
            is ItemSourceBinding -> bindCitation(holder as BindingViewHolder<ItemSourceBinding>, item, position)
            is ItemChatSourceBinding -> bindWebSource(holder as BindingViewHolder<ItemChatSourceBinding>, item, position)
        }
    }

    private fun bindWebSource(holder: BindingViewHolder<ItemChatSourceBinding>, item: SearchParams.ReferenceItem, position: Int): ItemChatSourceBinding {
        val binding = holder.binding

        (binding.ivIcon.tag as? IconTarget)?.let { Glide.with(binding.ivIcon).clear(it) }
        binding.ivIcon.tag = null
        binding.ivIcon.gone()

        val iconUrl = item.webIconUrl
        val isKnowledge = item.engine == "knowledge_base"
        if (isKnowledge) {
            binding.ivIcon.show()
            binding.ivIcon.setImageResource(R.drawable.ic_knowledge_base)
        } else {
            // 加载网站图标
            if (!item.isPdf && iconUrl.isNotEmpty()) {
                binding.ivIcon.tag = Glide.with(binding.ivIcon)
                    .load(iconUrl)
                    .transform(RoundedCorners(2.dp))
                    .into(IconTarget(binding))
            } else {
                binding.ivIcon.setImageDrawable(null)
            }
        }

        val filetype = item.file_meta?.getTypeNameFormat() ?: ""
        // runCatching turns a failed parse into an empty host, and a null link also gives an empty
        // host.
        val host = kotlin.runCatching {
            item.link?.toUri()?.host ?: ""
        }.getOrNull() ?: ""
        binding.tvWebsite.text =  if (isKnowledge) {
            // The knowledge-base title is used only when its code is 0 and its title is not empty;
            // otherwise the row falls back to item.tag.
            item.knowledgeTitle.let {  info ->
                if (info != null && info.code == 0 && info.title.isNotEmpty()) info.title else item.tag
            }
        } else  {
            buildSpannedString {
                if (item.isPdf && filetype.isNotEmpty()) {
                    append("[$filetype]  ")
                    // The span end, length + 2, covers the brackets as well: for "PDF", "[PDF]"
                    // spans characters 0 to 5, and the two trailing spaces keep the default style.
                    setSpan(StyleSpan(Typeface.BOLD), 0, filetype.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(10, true), 0, filetype.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Only PPT, PDF and Word get a color; any other type keeps the bold 10sp label
                    // in the default text color.
                    when(filetype) {
                        "PPT" -> "#FF6D00"
                        "PDF" -> "#D92D20"
                        "Word" -> "#194185"
                        else -> ""
                    }.takeIf { it.isNotEmpty() }?.let {
                        val fontColor = Color.parseColor(it)
                        setSpan(ForegroundColorSpan(fontColor), 0, filetype.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                append(host)
            }
        }

        binding.tvTitle.text = item.title

        binding.tvContent.setVisibleOrGone(engineType != "podcast")
        val content = (item.snippet ?: "").replace("\n", "")
        // The two leading spaces give the span room: SummarySpan replaces the first one with the
        // icon, and the second separates the icon from the text. Newlines are removed beforehand
        // so the snippet reads as one line.
        binding.tvContent.text = if(content.isNotEmpty() && item.type == "summary") {
            buildSpannedString {
                append("  $content")
                setSpan(SummarySpan(summaryDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            content
        }

        val date = item.formatReferenceDate()
        binding.tvDate.setVisibleOrGone(date.isNotEmpty())
        // The date view is gone when the date is empty, but its text is still set, to "[]".
        binding.tvDate.text = "[$date]"

        binding.root.setOnThrottledClick {
            onItemClick?.invoke(item)
        }
        binding.root.setOnLongClickWithAction {
            // Without an export, the title, author and shown date are joined with no separator; an
            // export is copied exactly as it is.
            val content = buildString {
                if (item.export.isNullOrEmpty()) {
                    append(item.title)
                    append(item.author)
                    if (binding.tvDate.text.isNotEmpty()) {
                        append(binding.tvDate.text.toString())
                    }
                } else {
                    append(item.export)
                }
            }
            onCopyText?.invoke(content)
            true
        }
        return binding
    }

    private fun bindCitation(holder: BindingViewHolder<ItemSourceBinding>, item: SearchParams.ReferenceItem, position: Int): ItemSourceBinding {
        val binding = holder.binding

        // 文献原文
        val title = ((if (item.export.isNullOrEmpty()) item.title else item.export) ?: "").replace("\n", "")
        val text = title.replace(Regex("\\s+"), " ")
        // 标点两侧插入零宽空格
        val replaceText = punctuation.fold(text) { acc, item ->
            acc.replace(item, "\u200B$item\u200B")
        }

        // 引用时间
        // 文件类型
        // 文件作者信息
        val format = item.formatReferenceDate()
        // A missing file_meta produces an "HTML" label, so most citations show a type label.
        val fileType = item.file_meta?.getTypeNameFormat() ?: "HTML"
        val authorWrapper = item.authorWrapper

        binding.tvLink.text = buildSpannedString {
            if (fileType.isNotEmpty()) {
                append("[$fileType]")
                // fileType.length + 2 covers exactly the brackets and the type name.
                setSpan(StyleSpan(Typeface.BOLD), 0, fileType.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(12, true), 0, fileType.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                when(fileType) {
                    "PPT" -> "#FF6D00"
                    "PDF" -> "#D92D20"
                    "Word" -> "#194185"
                    "HTML" -> "#5A60E0"
                    else -> ""
                }.takeIf { it.isNotEmpty() }?.let {
                    setSpan(ForegroundColorSpan(Color.parseColor(it)), 0, fileType.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            // The leading space separates the type label from the citation text.
            append(" $replaceText")
            // Author and date are added only when the body came from the title, not from the
            // export.
            if (item.export.isNullOrEmpty() && authorWrapper.isNotEmpty()) {
                append(". $authorWrapper")
            }
            if (item.export.isNullOrEmpty() && format.isNotEmpty()) {
                append(". [$format]")
            }
        }

        binding.root.setOnThrottledClick {
            onItemClick?.invoke(item)
        }

        binding.root.setOnLongClickWithAction {
            val content = buildString {
                if (item.export.isNullOrEmpty()) {
                    append(replaceText)
                    if (item.export.isNullOrEmpty() && authorWrapper.isNotEmpty()) append(". $authorWrapper.")
                    // The copied date follows the author's closing period with no space, for
                    // example "Text. Author.[date]".
                    if (format.isNotEmpty()) append("[$format]")
                } else {
                    // The copied export has its whitespace collapsed but keeps no zero-width
                    // spaces around punctuation.
                    append(item.export?.replace(Regex("\\s+"), " "))
                }
            }
            onCopyText?.invoke(content)
            true
        }
        return binding
    }

    private fun bindTitle(holder: BindingViewHolder<ItemChatSourceTitleBinding>, item: SearchParams.ReferenceItem, position: Int): ItemChatSourceTitleBinding {
        val binding = holder.binding
        // A "title" row heads the reference list and shows a count; a "subtitle" row gets the
        // smaller style and no count.
        val isReferences = item.id == "title"

        val params = binding.root.layoutParams as ViewGroup.MarginLayoutParams
        // A title that is not the first row gets a 30dp top margin to set it apart from the rows
        // above; every other header gets 10dp.
        params.updateMargins(top = (if (isReferences && position != 0) 30 else 10).dp)
        // Assigning the params back makes the view apply the changed margin.
        binding.root.layoutParams = params

        binding.tvTitle.text = item.title
        binding.tvTitle.setTextAppearance(if (isReferences) TextStyles.title else TextStyles.subtitle)
        binding.tvTitle.setTextColor(ResourceUtils2.getColor(if (isReferences) R.color.c_1 else R.color.c_3))
        binding.tvCount.setVisibleOrGone(isReferences)
        // The count is written even when it is hidden; for example, an index of 5 shows "(5)".
        binding.tvCount.text = String.format("(%d)", item.index)
        return binding
    }

    companion object{
        /**
         * Acts as the initializer for the lazy summaryDrawable. The drawable is tinted and given
         * 14dp square bounds so that SummarySpan can draw it inline.
         */
        private object SummaryDrawableProvider : () -> Drawable {
            override fun invoke(): Drawable {
                return ResourceUtils2.getDrawable(R.drawable.ic_summary).apply {
                    setTint(ResourceUtils2.getColor(R.color.summary_icon_tint))
                    setBounds(0, 0, 14.dp, 14.dp)
                }
            }
        }
    }
}
