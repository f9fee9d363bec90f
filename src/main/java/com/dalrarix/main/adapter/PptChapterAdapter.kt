/*
 * Lists PPT chapters as rounded cards whose label combines the chapter number, name and progress,
 * with a border on the selected card. selectedPosition comes from the constructor and is updated
 * on tap, after which the previous and new rows are redrawn and onChapterClick is called. The
 * padding passed in is applied to each card when it is inflated.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.common.view.CheckSpan
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptChapterBinding
import com.dalrarix.network.params.PptChapter
import drawable.DrawableBuilder

class PptChapterAdapter(var selectedPosition: Int, private val paddingHorizontal: Int, private val paddingVertical: Int) : HeaderFooterAdapter<PptChapter, ItemPptChapterBinding>() {

    var onChapterClick: ((PptChapter) -> Unit)? = null

    /**
     * The property setter for onChapterClick already has the JVM signature setOnChapterClick, so
     * JvmName gives this function a distinct name for the JVM.
     */
    @JvmName("listenChapterClick")
    fun setOnChapterClick(listener: (PptChapter) -> Unit) {
        onChapterClick = listener
    }

    /**
     * Loaded once and shared by every row. The 16dp bounds are set up front because a drawable
     * draws within its bounds.
     */
    private val checkDrawable by lazy {
        ResourceUtils2
            .getDrawable(DrawableIds.checkIcon)
            .apply {
                setBounds(0, 0, 16.dp, 16.dp)
            }
    }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        ItemPptChapterBinding.inflate(layoutInflater, parent, false).apply {
            root.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        }

    override fun bindItem(holder: BindingViewHolder<ItemPptChapterBinding>, item: PptChapter?, position: Int) {
        item ?: return
        with(holder.binding) {
            // 设置背景状态
            root.background = DrawableBuilder.createRoundedDrawable(
                bgColor = Color.parseColor("#25262B"),
                radius = 8.dp.toFloat(),
                strokeColor = Color.parseColor("#CCFFFFFF"),
                strokeWidth = if (position == selectedPosition) 1.dp else 0
            )

            var str = "第${item.chapterNo}讲 ${item.name}"

            // Progress of 100 or more appends a check mark, a value from 1 to 99 appends a
            // percentage, and 0 or less shows the plain label.
            if (item.progress >= 100) {
                str += "  check"
                val spanStr = SpannableString(str)
                spanStr.setSpan(
                    CheckSpan(checkDrawable),
                    str.length - 5, str.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                tvName.text = spanStr
            } else if (item.progress > 0) {
                val progress = "${item.progress}%"
                str += "  $progress"
                val spanStr = SpannableString(str)
                // For progress 45 the suffix is "45%", so the span covers the last 3 characters.
                // It sets them to 12dp, already converted to pixels (hence false), in a light
                // blue.
                val startIndex = str.length - progress.length
                val endIndex = str.length
                spanStr.setSpan(
                    AbsoluteSizeSpan(12.dp, false),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val color = Color.parseColor("#85C6FF")
                spanStr.setSpan(
                    ForegroundColorSpan(color),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvName.text = spanStr
            } else {
                tvName.text = str
            }

            tvPageRange.text =
                String.format("p.%d-%d", item.startPage, item.endPage)


            root.setOnThrottledClick {
                // Both the old and new positions are refreshed so the border moves. Tapping the
                // already selected card refreshes the same row twice.
                val oldPosition = selectedPosition
                selectedPosition = position

                notifyItemChanged(oldPosition)// 刷新上一个位置的背景
                notifyItemChanged(selectedPosition)// 刷新当前位置的背景

                onChapterClick?.invoke(item)
            }
        }
    }

}
