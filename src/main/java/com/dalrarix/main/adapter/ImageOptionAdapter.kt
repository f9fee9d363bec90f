/*
 * Shows a row of image categories with one selected position. bindItem sets the background, icon
 * tint and text color by checking whether the row's position equals selectedPosition. A click
 * moves selectedPosition, rebinds the old and new rows through notifyItemChanged, and then reports
 * the choice through onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.ext.throttledClick
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemImageOptionBinding
import com.dalrarix.network.params.ImageCategory

class ImageOptionAdapter : HeaderFooterAdapter<ImageCategory, ItemImageOptionBinding>() {
    /**
     * Starts at 0, so the first row is drawn as selected before any click.
     */
    var selectedPosition = 0  // Track the selected position
    var onItemClick: ((position: Int, item: ImageCategory) -> Unit)? = null
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemImageOptionBinding {
        return ItemImageOptionBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemImageOptionBinding>,
        item: ImageCategory?,
        position: Int
    ) {
        item ?: return
        with(holder.binding) {
            // This one fixed category name loads a bundled drawable instead of its remote iconUrl.
            if (item.name == "解题·深度推理")
                Glide.with(ivIcon).load(DrawableIds.deepReasoningIcon).into(ivIcon)
            else Glide.with(ivIcon).load(item.iconUrl).into(ivIcon)
            tvName.text = item.name
            val isSelected = position == selectedPosition
            root.setBackgroundResource(if (isSelected) DrawableIds.imageOptionSelectedBackground else DrawableIds.imageOptionBackground)
            ivIcon.setImageTintRes(if (isSelected) ColorIds.optionSelected else ColorIds.optionUnselected)
            tvName.setTextColor(root.context.getColor(if (isSelected) ColorIds.optionSelected else ColorIds.optionUnselected))
            tvName.apply {
                root.throttledClick {
                    val previous = selectedPosition
                    selectedPosition = position
                    // Both rows must be rebound so the old highlight is cleared and the new one is
                    // drawn. For example, moving from 2 to 5 rebinds rows 2 and 5 only.
                    notifyItemChanged(previous)
                    notifyItemChanged(selectedPosition)
                    onItemClick?.invoke(position, item)
                }
            }

        }
    }
}
