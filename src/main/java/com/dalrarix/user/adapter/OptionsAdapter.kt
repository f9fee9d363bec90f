/*
 * Renders a single-choice list of option strings. The row at selectedIndex shows a check mark and
 * the selected text colour. Tapping another row moves the selection, reports its position through
 * onSelected and rebinds every row.
 */
package com.dalrarix.user.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.user.databinding.ItemOptionsBinding
import res.ColorRes

class OptionsAdapter: HeaderFooterAdapter<String, ItemOptionsBinding>() {
    /**
     * 已选择的选项
     */
    var selectedIndex: Int = 0

    /**
     * 选择时的回调
     */
    var onSelected: ((Int) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemOptionsBinding {
        return ItemOptionsBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemOptionsBinding>,
        item: String?,
        position: Int
    ): Unit = holder.binding.run{
        tvOption.text = item
        ivCheck.setVisibleOrGone(selectedIndex == position)
        // Every row but the first shows its divider.
        vDivider.setVisibleOrGone(position > 0)
        tvOption.setTextColor(if (selectedIndex == position) ResourceUtils2.getColor(ColorRes.selectedText)
                            else ResourceUtils2.getColor(ColorRes.unselectedText))
        root.setOnThrottledClick {
            // Tapping the row that is already selected does nothing, so onSelected fires only when
            // the selection changes.
            if(selectedIndex == position) return@setOnThrottledClick
            selectedIndex = position
            onSelected?.invoke(position)
            // All rows are rebound because both the old and the new row change look; moving from 0
            // to 2 updates rows 0 and 2.
            notifyItemRangeChanged(0, data.size)
        }
    }
}
