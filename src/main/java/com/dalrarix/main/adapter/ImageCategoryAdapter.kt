/*
 * Shows image categories as selectable rows, and only the row whose position equals
 * selectedPosition is highlighted. A tap moves the selection and rebinds the old and new rows so
 * their backgrounds and colours swap. It then reports the position and category to
 * onCategoryClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setDelayedClick
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemImageOptionBinding
import com.dalrarix.network.params.ImageCategory
import res.ColorRes

class ImageCategoryAdapter : HeaderFooterAdapter<ImageCategory, ItemImageOptionBinding>() {

    var onCategoryClick: ((position: Int, category: ImageCategory) -> Unit)? = null
    /**
     * This starts at 0, so the first row is highlighted before any tap.
     */
    private var selectedPosition = 0

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemImageOptionBinding {
        return ItemImageOptionBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemImageOptionBinding>,
        item: ImageCategory?,
        position: Int
    ) {
        item ?: return
        holder.binding.run {
            // One category name, matched as an exact literal, uses a bundled drawable; every other
            // category loads its iconUrl.
            if (item.name == "解题·深度推理") {
                Glide.with(ivIcon).load(DrawableIds.iconDeepReasoning).into(ivIcon)
            } else {
                Glide.with(ivIcon).load(item.iconUrl).into(ivIcon)
            }
            tvName.setText(item.name)
            val isSelected = position == selectedPosition
            root.setBackgroundResource(if (isSelected) DrawableIds.bgOptionSelected else DrawableIds.bgOptionNormal)
            ivIcon.setImageTintRes(if (isSelected) ColorIds.selectedAccent else ColorRes.colorUnselected)
            tvName.setTextColor(root.context.getColor(if (isSelected) ColorIds.selectedAccent else ColorRes.colorUnselected))
            root.setDelayedClick {
                // For example, with row 2 selected, a tap on row 5 rebinds rows 2 and 5, turning 2
                // unselected and 5 selected. Tapping the row that is already selected just rebinds
                // that row.
                val old = selectedPosition
                selectedPosition = position
                notifyItemChanged(old)
                notifyItemChanged(position)
                onCategoryClick?.invoke(position, item)
            }
        }
    }

}
