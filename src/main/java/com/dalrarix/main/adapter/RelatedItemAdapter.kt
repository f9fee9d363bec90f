/*
 * Renders each RelatedItem as an event row: an optional time tag tinted by the item's emotion,
 * then a clickable name followed by clickable superscript citation markers, plus type and
 * description text. Citations are found as [[n]] markers in item.source and resolved against the
 * references list, which must be set before binding because markers without a matching entry are
 * dropped. Name taps go to onNameClick, and citation taps go to onReferenceClick with the resolved
 * ReferenceItem.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.bean.PageIndex
import com.dalrarix.main.databinding.ItemEventBinding
import com.dalrarix.network.params.SearchParams
import res.ColorRes
import java.util.regex.Pattern

class RelatedItemAdapter : HeaderFooterAdapter<SearchParams.RelatedItem, ItemEventBinding>() {

    var onReferenceClick: (SearchParams.ReferenceItem) -> Unit = {}
    var onNameClick: (String) -> Unit = {}
    /**
     * Indexed from 0, while citation numbers in source start at 1.
     */
    var references: List<SearchParams.ReferenceItem> = emptyList()

    /**
     * Non-greedy, so each [[...]] pair is matched on its own; group 1 is the text between the
     * brackets.
     */
    private val citationPattern = Pattern.compile("\\[\\[(.*?)]]")

    private val pageIndexComparator = Comparator<PageIndex> { a, b -> comparePageIndex(a, b) }

    private companion object {
        /**
         * Orders entries with equal isPdf by ascending referId and puts any entry whose isPdf is
         * true after all others; e.g. (pdf,1), (non-pdf,4), (non-pdf,2) sorts to non-pdf 2,
         * non-pdf 4, pdf 1.
         */
        fun comparePageIndex(a: PageIndex, b: PageIndex): Int {
            if (a.isPdf == b.isPdf) {
                return a.referId - b.referId
            }
            return if (a.isPdf) 1 else -1
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemEventBinding {
        return ItemEventBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemEventBinding>,
        item: SearchParams.RelatedItem?,
        position: Int
    ) {
        item ?: return
        val binding = holder.binding
        if (!item.time.isNullOrEmpty()) {
            binding.eventTag.show()
            // The emotion text is checked for the first keyword before the second, so text
            // containing both takes the first color; null or other text takes the third.
            val colorId = when {
                item.emotion?.contains("正面") == true -> ColorIds.colorIdLoW
                item.emotion?.contains("负面") == true -> ColorIds.colorIdUpO
                else -> ColorIds.colorIdLoK
            }
            val drawable = ResourceUtils2.getDrawable(DrawableIds.drawableIdUpT2).apply {
                setTint(ResourceUtils2.getColor(colorId))
            }
            binding.eventTag.text = item.time
            binding.eventTag.setDrawables(drawable, null, null, null)
        } else {
            binding.eventTag.visibility = View.GONE
        }

        val name = SpannableStringBuilder(item.name)

        // Colors the whole name with the accent color and turns off the link's default underline;
        // the UnderlineSpan set next covers the same range.
        name.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onNameClick(item.name.orEmpty())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResourceUtils2.getColor(ColorRes.accent)
                ds.isUnderlineText = false
            }
        }, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        name.setSpan(UnderlineSpan(), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val matcher = citationPattern.matcher(item.source)
        val referIds = mutableListOf<PageIndex>()

        while (matcher.find()) {
            // 提取方括号内的内容
            val referId = matcher.group(1)?.toIntOrNull() ?: continue
            val index = referId - 1
            val refItem = references.getOrNull(index) ?: continue
            referIds.add(PageIndex(index, refItem))
        }
        // A marker repeated in source yields only one citation.
        referIds.distinctBy { it.referId }.sortedWith(pageIndexComparator).forEach {
            // Example: referId 3 with typeName "PDF" appends "[3 PDF]"; an empty typeName appends
            // "[3]".
            val text = "[${it.referId}${if (it.typeName.isEmpty()) "" else " ${it.typeName}"}]"
            // start is read before the append, so every span below covers exactly the appended
            // marker.
            val start = name.length
            val end = start + text.length
            name.append(text)
            name.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onReferenceClick(it.refItem)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceUtils2.getColor(ColorIds.colorIdLoK)
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            name.setSpan(SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            name.setSpan(RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Each of the three named document types gets its own fixed color, and any other type
            // gets a default.
            val foregroundColor = when (it.type) {
                "PDF" -> "#D92D20"
                "PPT" -> "#FF6D00"
                "Word" -> "#194185"
                else -> "#667085"
            }
            if (foregroundColor.isNotEmpty())
                name.setSpan(
                    ForegroundColorSpan(Color.parseColor(foregroundColor)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
        }

        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        binding.eventName.movementMethod = LinkMovementMethod.getInstance()
        binding.eventName.text = name
        binding.tvTag.text = item.type
        binding.eventInfo.text = item.description

    }
}
