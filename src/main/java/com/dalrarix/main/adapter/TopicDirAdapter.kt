/*
 * Shows topic folder names in order, with an arrow on every entry except the first, and reports
 * taps on a name to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.truncate
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.ItemTopicDirBinding

/**
 * 专题目录
 */
class TopicDirAdapter : HeaderFooterAdapter<TopicFolder, ItemTopicDirBinding>(){

    /**
     * Assigning this property from Kotlin goes through a setter with the same JVM signature as
     * setOnItemClick, which is why that method is renamed with JvmName.
     */
    var onItemClick: ((item: TopicFolder?) -> Unit)? = null

    /** Clicks on a null row are not passed on. */
    @JvmName("listenItemClick")
    fun setOnItemClick(listener: (TopicFolder) -> Unit) { onItemClick = { it?.let(listener) } }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemTopicDirBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicDirBinding>,
        item: TopicFolder?,
        position: Int
    ) {
        item?:return
        holder.binding.apply {
            ivArrow.setVisibleOrGone(position > 0)
            // Names are shortened by truncate(10) before display.
            tvDir.text = item.name.truncate(10)
            // Only the name text takes the click, not the whole row.
            tvDir.setOnClick {
                onItemClick?.invoke(item)
            }
        }
    }
}
