/*
 * Binds CustomDataItem entries into rows that show the item's name and an icon loaded from its
 * URL. Tapping a row passes that row's item to onItemClick; a null item leaves its row unbound.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setDelayedClick
import com.dalrarix.glide.loadUrl
import com.dalrarix.main.databinding.ItemCanIDoBinding
import com.dalrarix.network.model.CustomDataItem

//我能做什么
class CanIDoAdapter: HeaderFooterAdapter<CustomDataItem, ItemCanIDoBinding>() {

    /**
     * This is read at tap time, not bind time, so it can be set after the list is shown. While it
     * is null, taps do nothing.
     */
    var onItemClick: ((item: CustomDataItem) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemCanIDoBinding {
        return ItemCanIDoBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(holder: BindingViewHolder<ItemCanIDoBinding>, item: CustomDataItem?, position: Int) {
        item ?: return
        holder.binding.run {
            tvTitle.setText(item.name)
            ivIcon.loadUrl(item.icon)
            root.setDelayedClick {
                onItemClick?.invoke(item)
            }
        }
    }

}
