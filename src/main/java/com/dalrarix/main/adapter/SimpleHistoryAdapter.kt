/*
 * Shows each search history entry as one clickable title line. The question text is trimmed and
 * passed through QuoteUtils before display. Entries with sessionType 4 get a label prefix drawn in
 * the accent color.
 */
package com.dalrarix.main.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemSimpleHistoryBinding
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.params.SearchParams
import res.ColorRes as PaletteColors

class SimpleHistoryAdapter :
    HeaderFooterAdapter<SearchParams.HistoryContent, ItemSimpleHistoryBinding>() {

    /**
     * Read at click time, so a callback set after binding still applies. When null, taps do
     * nothing.
     */
    var clickCallback: ((SearchParams.HistoryContent) -> Unit)? = null
    fun setOnItemClick(listener: (SearchParams.HistoryContent) -> Unit) { clickCallback = listener }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemSimpleHistoryBinding {
        return ItemSimpleHistoryBinding.inflate(inflater, parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(
        holder: BindingViewHolder<ItemSimpleHistoryBinding>,
        item: SearchParams.HistoryContent?,
        position: Int
    ) {
        // For a null item, nothing is rebound. The view keeps its earlier text and click listener.
        item?.let { data ->
            holder.itemView.setSafeClickListener { clickCallback?.invoke(data) }
            val binding = holder.binding
            if (data.sessionType == 4) {
                // A null question is treated as an empty string before trimming.
                val displayText = "专题｜${QuoteUtils.getQuestionText(data.question.orEmpty().trim())}"
                val spannable = SpannableString(displayText).apply {
                    // The span covers indexes 0 to 3, which are the three characters of the "专题｜"
                    // prefix. Exclusive flags stop the color from spreading to text inserted at
                    // either edge.
                    setSpan(
                        ForegroundColorSpan(ResourceUtils2.getColor(PaletteColors.accent)),
                        0,
                        3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                binding.tvTitle.text = spannable
            } else {
                // Assigning plain text drops any span left by a recycled sessionType 4 row.
                binding.tvTitle.text = QuoteUtils.getQuestionText(data.question.orEmpty().trim())
            }
        }
    }
}
