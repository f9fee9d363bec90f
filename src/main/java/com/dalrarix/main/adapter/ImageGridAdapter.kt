/*
 * Shows each image path as a center-cropped thumbnail with 2dp rounded corners and reports taps
 * with the path and its position.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.utils.DimenUtils
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.databinding.ItemImageGridBinding
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
class ImageGridAdapter : HeaderFooterAdapter<String, ItemImageGridBinding>() {

    var onItemClick: ((String, Int) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemImageGridBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemImageGridBinding>,
        item: String?,
        position: Int
    ) {
        item?:return
        holder.binding.apply {
            // The path is appended to a fixed host prefix and passed through buildGlideUrl before
            // loading. CenterCrop runs before RoundedCorners, so the corners are cut on the
            // cropped image.
            Glide.with(ivImage)
                .load("https://search.example$item".buildGlideUrl())
                .transform(CenterCrop(), RoundedCorners(DimenUtils.dp2px(2)))
                .into(ivImage)
            root.setOnClick {
                // position is the one given at bind time, not read again on tap.
                onItemClick?.invoke(item, position)
            }
        }
    }
}
