/*
 * Shows a list of page-count options, highlights the one whose value equals selectedValue with the
 * selected background, and shows a pro tag where isPro() is true. A click stores the tapped
 * option's value as the new selection, rebinds every row so the old highlight clears, then passes
 * the option to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptPageNumSelectBinding
import com.dalrarix.network.model.Option

class PptPageNumAdapter(curPage: String) : HeaderFooterAdapter<Option, ItemPptPageNumSelectBinding>() {

    var onItemClick: ((Option) -> Unit)? = null

    /**
     * Matched against Option.value, not the label; it starts as the constructor's curPage, so no
     * row is highlighted if that string equals no option's value.
     */
    var selectedValue: String = curPage

    override fun bindItem(
        holder: BindingViewHolder<ItemPptPageNumSelectBinding>,
        option: Option?,
        position: Int
    ) {
        option ?: return
        holder.binding.apply {
            tvPage.text = option.label
            tvPro.setVisibleOrGone(option.isPro())
            if (selectedValue == option.value) {
                rootView.background = ResourceUtils2.getDrawable(DrawableIds.pageNumSelectedBg)
            } else {
                rootView.background = ResourceUtils2.getDrawable(DrawableIds.pageNumNormalBg)
            }
            holder.itemView.setSafeClickListener {
                selectedValue = option.value
                // Rebinds all rows, since both the old and new selected rows need a different
                // background.
                notifyDataSetChanged()
                onItemClick?.invoke(option)
            }
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPptPageNumSelectBinding {
        return ItemPptPageNumSelectBinding.inflate(layoutInflater, parent, false)
    }

}
