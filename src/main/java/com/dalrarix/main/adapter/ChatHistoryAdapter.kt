/*
 * Binds Conversation items to a one-line title row in a HeaderFooterAdapter list and forwards
 * throttled row taps to a callback the caller sets. The click listener reads onItemClick at tap
 * time, so the callback can be set or replaced after rows are bound.
 */
package com.dalrarix.main.adapter

import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setThrottledClickListener
import com.dalrarix.main.databinding.ItemTopicChatHistoryBinding
import com.dalrarix.network.params.Conversation

/**
 * 会话记录条目适配器
 */
class ChatHistoryAdapter : HeaderFooterAdapter<Conversation, ItemTopicChatHistoryBinding>() {
    
    var onItemClick: ((Conversation) -> Unit)? = null
    /**
     * The JVM name is changed because the property onItemClick already yields a JVM setter named
     * setOnItemClick with the same function type, and without the rename the two would clash; it
     * only assigns the property, so the last callback set wins.
     */
    @JvmName("listenItemClick") fun setOnItemClick(l: (Conversation) -> Unit) { onItemClick = l }
    
    override fun createBinding(
        layoutInflater: android.view.LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicChatHistoryBinding {
        return ItemTopicChatHistoryBinding.inflate(layoutInflater, parent, false)
    }
    
    override fun bindItem(
        holder: BindingViewHolder<ItemTopicChatHistoryBinding>,
        item: Conversation?,
        position: Int
    ) {
        // A null item binds nothing and leaves the row's views as they were.
        item?.let {
            holder.binding.apply {
                tvTitle.text = it.title
                root.setThrottledClickListener { _ -> onItemClick?.invoke(it) }
            }
        }
    }

}
