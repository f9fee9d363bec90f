/*
 * Lists topic cooperators, each with a circular avatar, a name and a delete button. A delete tap
 * passes the item itself, not a position, to onDeleteClickListener. The row background is built
 * when the row is created, so binding only fills in content.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import res.ColorRes
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.databinding.ItemTopicCooperatorBinding
import com.dalrarix.network.params.TopicCooperator
import drawable.DrawableBuilder

/**
 * 项目协作者adapter
 */
class TopicCooperatorAdapter :
    HeaderFooterAdapter<TopicCooperator, ItemTopicCooperatorBinding>() {
    var onDeleteClickListener: ((TopicCooperator) -> Unit)? = null
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) =
        ItemTopicCooperatorBinding.inflate(layoutInflater, parent, false).also {
            // Built in createBinding, so each view holder gets its own background drawable once
            // instead of rebuilding it on every bind.
            it.root.background = DrawableBuilder.create(
                0,
                6.dp,
                ResourceUtils.getColor(ColorRes.itemStroke),
                1.dp
            )
        }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicCooperatorBinding>,
        item: TopicCooperator?,
        position: Int
    ) {
        item ?: return
        holder.binding.apply {
            // Tying the Glide request to ivAvatar means a new load on a recycled row replaces the
            // earlier request; CircleCrop crops the avatar to a circle.
            Glide.with(ivAvatar).load(item.headImgUrl).transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(ivAvatar)
            tvName.text = item.userName
            // Reassigned on every bind so delete reports the item currently shown in this row.
            ivDelete.setOnThrottledClick { onDeleteClickListener?.invoke(item) }
        }
    }
}
