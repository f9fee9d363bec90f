/*
 * Lists recommended strings one per row and passes the tapped row's string to onItemClick; a null
 * entry leaves its row unbound.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setDelayedClick
import com.dalrarix.main.databinding.ItemImageRecommendBinding

//配图
class ImageRecommendAdapter : HeaderFooterAdapter<String, ItemImageRecommendBinding>() {

    var onItemClick: ((item: String) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemImageRecommendBinding {
        return ItemImageRecommendBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(holder: BindingViewHolder<ItemImageRecommendBinding>, item: String?, position: Int) {
        item ?: return
        holder.binding.run {
            tvRecommend.setText(item)
            // The listener is replaced on each non-null bind, so a recycled row reports the string
            // it last showed. onItemClick is looked up when the tap happens.
            holder.binding.root.setDelayedClick {
                onItemClick?.invoke(item)
            }
        }
    }

}
