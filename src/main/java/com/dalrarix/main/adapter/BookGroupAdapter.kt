/*
 * Shows book groups where the selected one is marked through each item's isSelect flag. A tap on a
 * row clears the flag on the first selected item, sets it on the tapped item, refreshes both rows
 * and reports the tapped item to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemBookGroupBinding
import com.dalrarix.network.model.BookshelfResp.Content
import res.ColorRes

/**
 * 书籍分组
 */
class BookGroupAdapter : HeaderFooterAdapter<Content, ItemBookGroupBinding>(){

    var onItemClick: ((item: Content) -> Unit)? = null
    /**
     * The JvmName keeps this method apart on the JVM from the setter generated for onItemClick,
     * which has the same erased signature.
     */
    @JvmName("listenItemClick") fun setOnItemClick(l: (Content) -> Unit) { onItemClick = l }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemBookGroupBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemBookGroupBinding>,
        item: Content?,
        position: Int
    ) {
        item?:return
        holder.binding.apply {
            ivGroup.setImageTintRes(if (item.isSelect) ColorRes.selectedColor else ColorIds.unselectedColor)
            tvName.text = item.title
            tvName.setTextColor(ResourceUtils2.getColor(if (item.isSelect) ColorRes.selectedColor else ColorIds.unselectedColor))
            ivCheck.setVisibleOrGone(item.isSelect)
            // Tapping the row already selected clears it and sets it again, so the callback fires
            // again. E.g. with row 2 selected, tapping row 5 sets data[2] false and refreshes 2,
            // then sets data[5] true and refreshes 5.
            root.setOnClick{
                // 取消之前选中的分组
                data.indexOfFirst { it.isSelect }.let { index ->
                    if (index != -1) {
                        data[index].isSelect = false
                        notifyItemChanged(index)
                    }
                }
                // getOrNull ignores a position outside data, such as -1 for a holder no longer
                // bound, so nothing is then selected or reported.
                data.getOrNull(holder.absoluteAdapterPosition)?.apply {
                    isSelect = true
                    notifyItemChanged(holder.absoluteAdapterPosition)
                    onItemClick?.invoke(this)
                }
            }
        }
    }
}
