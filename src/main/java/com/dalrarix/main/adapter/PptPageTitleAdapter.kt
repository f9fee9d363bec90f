/*
 * Lists page titles, numbers each row from one, and highlights the row whose position equals
 * selectedPosition. A click makes that row the selection, rebinds all rows so only it stays
 * highlighted, then passes its position to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptPageTitleBinding

class PptPageTitleAdapter(selectedPosition: Int) : HeaderFooterAdapter<String, ItemPptPageTitleBinding>() {

    var onItemClick: ((Int) -> Unit)? = null

    /**
     * Compared with the position passed to bindItem; a value that matches no row, such as -1,
     * leaves every row unhighlighted.
     */
    var selectedPosition: Int = selectedPosition

    override fun bindItem(
        holder: BindingViewHolder<ItemPptPageTitleBinding>,
        item: String?,
        position: Int
    ) {
        item ?: return
        holder.binding.apply {
            // The position is zero-based, so the first title shows "1" and the fifth shows "5".
            tvPage.text = "${position + 1}"
            tvTitle.text = item
            if (selectedPosition == position) {
                rootView.background = ResourceUtils2.getDrawable(DrawableIds.pageTitleSelectedBg)
            } else {
                rootView.background = ResourceUtils2.getDrawable(DrawableIds.pageTitleNormalBg)
            }
            holder.itemView.setSafeClickListener {
                selectedPosition = position
                notifyDataSetChanged()
                onItemClick?.invoke(position)
            }
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPptPageTitleBinding {
        return ItemPptPageTitleBinding.inflate(layoutInflater, parent, false)
    }
}
