/*
 * Shows cover images loaded by URL with Glide and passes the tapped Image to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.main.databinding.ItemTopicCoverBinding
import com.dalrarix.network.params.Image

class TopicCoverAdapter : HeaderFooterAdapter<Image, ItemTopicCoverBinding>() {
    var onItemClick: ((Image) -> Unit)? = null
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicCoverBinding {
        return ItemTopicCoverBinding.inflate(inflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicCoverBinding>, item: Image?, position: Int
    ) {
        // Null items are not bound, so no image load or click handler is set for them.
        item?.let {
            holder.binding.apply {
                // Glide.with(ivCover) ties the request to the view's lifecycle.
                Glide.with(ivCover)
                    .load(it.url)
                    .into(ivCover)
                root.setThrottledClick {
                    onItemClick?.invoke(item)
                }
            }
        }
    }
}
