/*
 * Builds each reference row as one styled line: an index number, then an optional file-type tag
 * drawn by RoundBackgroundSpan for PDF items. The title follows, with zero-width spaces around
 * punctuation so lines can wrap there, then an optional author suffix and a smaller grey bracketed
 * date. sourceType changes the tag text, and a throttled click on the text reports the item and
 * its adapter position.
 */
package com.dalrarix.main.adapter

import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.common.view.BackgroundStyle
import com.dalrarix.common.view.RoundBackgroundSpan
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemSourceBinding
import com.dalrarix.main.utils.formatReferenceDate
import com.dalrarix.network.params.SearchParams
import res.ColorRes
import res.ColorRes as AppColors

/**
 * 引用来源列表Adapter
 */
class SourceReferenceAdapter : HeaderFooterAdapter<SearchParams.ReferenceItem, ItemSourceBinding>() {
    // 定义点击回调接口
    @set:JvmName("setReferenceClickListener")
    var onItemClickListener: ((SearchParams.ReferenceItem, Int) -> Unit)? = null

    //数据来源，用于区分样式
    var sourceType = ""

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemSourceBinding {
        return ItemSourceBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemSourceBinding>,
        item: SearchParams.ReferenceItem?,
        position: Int,
    ) {
        item ?: return
        holder.binding.apply {
            // 标题
            val title = (if (item.export.isNullOrEmpty()) item.title else item.export) ?: ""
            // The title comes from export when that is non-empty, else from title, else it is
            // empty; newlines are dropped before break hints are added.
            var formattedTitle = title.replace("\n", "")
            // Each mark gains one invisible character on each side; for example, a/b grows from 3
            // to 5 characters.
            val breakPoints = listOf(",", ".", ":", ";", "!", "?", "(", ")", "[", "]", "{", "}","-","—","–", "/", "\\", "|", "\"", "'", "<", ">", "…")
            for (bp in breakPoints) {
                // 使用“零宽度空格”作为断字点提示，但不破坏文字内容
                formattedTitle = formattedTitle.replace(bp, "${"\u200B"}$bp${"\u200B"}")
            }
            // 时间
            val time = item.formatReferenceDate()
            // Knowledge-base sources are always tagged LIB; other sources use the formatted file
            // type name, or an empty tag when file_meta is null.
            val typeName = if (sourceType == "knowledge_base") "LIB" else item.file_meta?.getTypeNameFormat() ?: ""
            val authorWrapper = item.authorWrapper
            // Uses display.refer_id when present, else the zero-based index plus one, so index 0
            // gives "1.".
            val referIndex = (item.display?.refer_id ?:(1 + item.index)).toString() + "."
            val spannable = SpannableStringBuilder(referIndex).apply {
                // The tag is drawn only for PDF items with a non-empty type name, so even a LIB
                // tag needs isPdf.
                if (item.isPdf && typeName.isNotEmpty()) {
                    append(" $typeName")
                    // The span covers only the tag text, found by searching the text built so far.
                    val start = indexOf(typeName)
                    setSpan(
                        RoundBackgroundSpan(
                            ResourceUtils2.getColor(ColorRes.tagBackground),
                            ResourceUtils2.getColor(ColorRes.secondaryText),
                            20.dp,
                            5.dp,
                            2.dp,
                            9.dp,
                            BackgroundStyle.BORDER_ONLY,
                            ResourceUtils2.getColor(AppColors.border),
                        ),
                        start,
                        start + typeName.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                append(" $formattedTitle")
                // The author suffix is added only when export is empty, that is, when the title
                // came from item.title.
                if (item.export.isNullOrEmpty() && authorWrapper.isNotEmpty()) {
                    append(". $authorWrapper.")
                }
                // Both spans cover the bracketed date, brackets included, drawing it in the
                // secondary text colour at 12 dp.
                if (time.isNotEmpty()) {
                    val timeText = "[$time]"
                    append(" $timeText")
                    val start = indexOf(timeText)
                    setSpan(
                        ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.secondaryText)),
                        start,
                        start + timeText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    setSpan(
                        AbsoluteSizeSpan(12.dp),
                        start,
                        start + timeText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
            tvLink.text = spannable
            // With hyphenation off, long titles wrap at spaces and at the inserted zero-width
            // spaces instead of gaining hyphens.
            tvLink.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
            // 设置点击事件
            tvLink.setOnThrottledClick {
                // The position passed is the value captured at bind time; the listener itself is
                // read at click time.
                onItemClickListener?.invoke(item, position)
            }
        }
    }
}
