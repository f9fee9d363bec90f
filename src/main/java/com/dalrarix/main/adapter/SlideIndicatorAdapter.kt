/*
 * Draws a page indicator of at most seven dots for pageCount pages. The dot for currentPage is
 * highlighted, and an unselected dot at either end is drawn smaller. The items are blank
 * placeholders whose number alone matters. setCurrentPage reports one dot removed at one end and
 * one inserted at the other, so the row animates a slide, then recomputes the highlighted dot and
 * rebinds all of them.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemSlideIndicatorBinding
import drawable.DrawableBuilder
import res.ColorRes

class SlideIndicatorAdapter(
    currentPage: Int,
    val pageCount: Int,
    @ColorInt private val selectedColor: Int = ResourceUtils2.getColor(ColorRes.indicatorSelected),
    @ColorInt private val normalColor: Int = Color.parseColor("#A3A3A3")
) : HeaderFooterAdapter<Any, ItemSlideIndicatorBinding>() {

    var currentPage: Int = currentPage
        private set

    /**
     * Pages 0–2 map to dots 0–2. Near the end the dot counts back from the last one. Otherwise the
     * highlight stays on dot 3. With 7 dots and pageCount 10: page 5 gives 3, and page 8 leaves 2
     * pages remaining, giving 7 − 2 = 5.
     */
    fun computeSelectedDot(): Int {
        return if (currentPage < 3) {
            currentPage
        } else {
            val remainingPage = pageCount - currentPage
            if (remainingPage < 4) {
                data.count() - (pageCount - currentPage)
            } else {
                3
            }
        }
    }

    init {
        // Capped at seven, so 3 pages give 3 dots and 20 pages give 7.
        val itemCount = pageCount.coerceAtMost(7)
        setData(List(itemCount) { Any() })
    }

    /**
     * Declared after init so computeSelectedDot counts the dots already set rather than running
     * before setData.
     */
    private var selectedDot: Int = computeSelectedDot()

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemSlideIndicatorBinding {
        return ItemSlideIndicatorBinding.inflate(layoutInflater, parent, false)
    }

    fun setCurrentPage(page: Int) {
        if (page == currentPage) return

        // Move a dot from one end to the other in the direction of the page change
        if (page > currentPage) {
            // The data list itself never changes size. Removal and insertion are only reported to
            // drive the shift animation, and the full range rebind below restores correct sizes
            // and colours.
            notifyItemRemoved(0)
            notifyItemInserted(data.lastIndex)
        } else {
            notifyItemRemoved(data.lastIndex)
            notifyItemInserted(0)
        }

        currentPage = page
        selectedDot = computeSelectedDot()
        notifyItemRangeChanged(0, data.count())
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemSlideIndicatorBinding>,
        item: Any?,
        position: Int
    ) {
        val binding = holder.binding
        // Only the first and last dots can shrink, and never when they are the highlighted one.
        val isSmallSize = position != selectedDot && (position == 0 || position == data.lastIndex)
        val itemSize = dp(if (isSmallSize) 3 else 6)
        val layoutParams = binding.vIndicator.layoutParams
        layoutParams.width = itemSize
        layoutParams.height = itemSize
        binding.vIndicator.layoutParams = layoutParams
        binding.vIndicator.background = if (position == selectedDot) {
            DrawableBuilder.oval(selectedColor)
        } else {
            DrawableBuilder.oval(normalColor)
        }
    }
}
