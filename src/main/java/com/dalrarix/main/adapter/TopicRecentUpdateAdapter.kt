/*
 * Binds recent topic updates as rows that show a bracketed, coloured type tag and a name. Row taps
 * are forwarded to onItemClick, which can also be set through setOnItemClick.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemTopicRecentUpdateBinding
import com.dalrarix.network.params.TopicRecentUpdate

/**
 * 话题页面-最近更新适配器
 */
class TopicRecentUpdateAdapter : HeaderFooterAdapter<TopicRecentUpdate, ItemTopicRecentUpdateBinding>() {
    // 定义点击事件监听器
    var onItemClick: ((TopicRecentUpdate) -> Unit)? = null
    /**
     * The JVM name avoids a clash with the setter that Kotlin already generates for the
     * onItemClick property with the same signature. Java callers use listenItemClick.
     */
    @JvmName("listenItemClick") fun setOnItemClick(l: (TopicRecentUpdate) -> Unit) { onItemClick = l }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicRecentUpdateBinding {
        return ItemTopicRecentUpdateBinding.inflate(layoutInflater, parent, false)
    }
    override fun bindItem(
        holder: BindingViewHolder<ItemTopicRecentUpdateBinding>,
        update: TopicRecentUpdate?,
        position: Int
    ) {
        // A null update returns early, so the recycled row keeps its old text.
        update ?: return
        holder.binding.apply {
            // 根据类型设置不同的前缀和颜色
            val type = when (update.contentType.lowercase()) {
                "moment" ->"动态"
                else -> update.contentType.uppercase()
            }

            // The type is matched without regard to case. "moment" becomes the 动态 label and any
            // other type is uppercased, so "pdf" shows as [PDF] in red. Unknown types use the
            // default colour resource.
            val typeColor = when (type) {
                "PDF" -> Color.parseColor("#D92D20")
                "PPT" -> Color.parseColor("#FF6D00")
                "HTML" -> Color.parseColor("#5A60E0")
                "WORD" -> Color.parseColor("#194185")
                else -> ResourceUtils2.getColor(ColorIds.topicUpdateTypeDefault)
            }

            tvType.text = "[$type]"
            tvType.setTextColor(typeColor)
            tvName.text = update.name
            // The listener is reset on each bind and captures this update.
            root.setOnThrottledClick { onItemClick?.invoke(update) }
        }
    }
}
