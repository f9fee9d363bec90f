/*
 * Binds CustomDataItem entries to an icon-and-title tile and reports throttled tile taps through
 * onItemClick. The icon is chosen by an exact match on the item name: five fixed names use bundled
 * drawables, and any other name loads the item's icon address. A null item leaves the tile
 * unchanged.
 */
package com.dalrarix.main.adapter

import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setThrottledClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadUrl
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ResourceIdsExtra
import com.dalrarix.main.databinding.ItemSimpleCanIDoBinding
import com.dalrarix.network.model.CustomDataItem

/**
 * 简化的 CanIDo 适配器
 */
class SimpleCanIDoAdapter : HeaderFooterAdapter<CustomDataItem, ItemSimpleCanIDoBinding>() {
    
    /**
     * Read when the tile is tapped, so it can be set or replaced after rows are bound.
     */
    var onItemClick: ((CustomDataItem) -> Unit)? = null
    
    override fun createBinding(
        layoutInflater: android.view.LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemSimpleCanIDoBinding {
        return ItemSimpleCanIDoBinding.inflate(layoutInflater, parent, false)
    }
    
    override fun bindItem(
        holder: BindingViewHolder<ItemSimpleCanIDoBinding>,
        item: CustomDataItem?,
        position: Int
    ) {
        item?.let {
            holder.binding.apply {
                tvTitle.text = it.name
                // 设置图标 - 已知名称使用固定图标，其余加载接口返回的图标地址
                when (it.name) {
                    "P图" -> {
                        ivIcon.setImageDrawable(ResourceUtils2.getDrawable(DrawableIds.iconPhotoEdit))
                    }

                    "拍题" -> {
                        ivIcon.setImageDrawable(ResourceUtils2.getDrawable(DrawableIds.iconPhotoQuestion))
                    }

                    "画图" -> {
                        ivIcon.setImageDrawable(ResourceUtils2.getDrawable(DrawableIds.iconDrawing))
                    }

                    "事实核验" -> {
                        // This branch and the URL branch clear the icon padding; the other three
                        // branches leave the view's existing padding as it is.
                        ivIcon.setPadding(0, 0, 0, 0)
                        ivIcon.setImageDrawable(
                            ResourceUtils2.getDrawable(ResourceIdsExtra.iconFactCheck)
                        )
                    }

                    "语音即答" -> {
                        ivIcon.setImageDrawable(ResourceUtils2.getDrawable(DrawableIds.iconVoiceAnswer))
                    }
                    else -> {
                        ivIcon.setPadding(0,0,0,0)
                        // Any name not matched above loads it.icon through the loadUrl extension.
                        ivIcon.loadUrl(it.icon)
                    }
                }

                
                // The lambda captures this item, and each bind replaces the listener, so a tap
                // reports the item most recently bound to the tile.
                root.setThrottledClickListener { _ ->
                    onItemClick?.invoke(it)
                }
            }
        }
    }
}
