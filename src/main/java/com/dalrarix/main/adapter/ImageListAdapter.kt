/*
 * Shows collected images in a grid of equal-width columns, each image sized to keep the source's
 * aspect ratio, with its name below. Taps report the bound position to onPositionClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.main.databinding.ItemImageListBinding
import com.dalrarix.network.params.SearchParams.ImageInfo
import theme.ThemeManager

/**
 * 图片采集
 */
class ImageListAdapter(spanCount: Int) : HeaderFooterAdapter<ImageInfo, ItemImageListBinding>(){

    /**
     * The grid's spanCount columns share the screen width minus 38dp. E.g. a 1080px screen at
     * density 3 (114px) gives (1080 - 114) / 2 = 483px in two columns.
     */
    val columnWidth = (ThemeManager.getScreenWidth() - dp2px(38)) / spanCount
    /**
     * Defaults to a no-op, so it is invoked without a null check.
     */
    var onPositionClick: ((position: Int) -> Unit) = {

    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemImageListBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemImageListBinding>,
        info: ImageInfo?,
        position: Int
    ) {
        info?:return
        // The Glide override below passes Int.MIN_VALUE, Glide's original-size value, so only the
        // decode width is fixed to columnWidth.
        holder.binding.apply {
            // Only positive sizes rescale the image view; otherwise its current height is kept.
            if (info.width > 0 && info.height > 0) {
                ivImg.layoutParams = ivImg.layoutParams.apply {
                    // E.g. an 800x600 image in a 483px column gets 600 * 483 / 800 = 362px after
                    // integer division.
                    height = info.height * columnWidth / info.width
                }
            }
            // 高度按原图尺寸加载
            Glide.with(ivImg)
                .load(info.thumbnailUrl)
                .override(columnWidth, Int.MIN_VALUE)
                .into(ivImg)
            tvName.text = info.name
            root.setOnClick {
                onPositionClick.invoke(position)
            }
        }
    }
}
