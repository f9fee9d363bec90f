/*
 * Binds TopicResp items into rows with name, counts, description, update time and a shared or
 * plain icon. Row, share and more taps go to three optional callbacks. Topics whose share is
 * invalid are dimmed and lose the share button. Topics with an empty id show neither share nor
 * more.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemTopicBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.TopicResp

class TopicAdapter :
    HeaderFooterAdapter<TopicResp, ItemTopicBinding>() {
    var onItemClick: ((TopicResp) -> Unit)? = null
    var onShareClick: ((TopicResp) -> Unit)? = null
    var onMoreClick: ((TopicResp) -> Unit)? = null

    /**
     * JvmName keeps these functions from clashing with the setters Kotlin generates for the
     * matching callback properties.
     */
    @JvmName("setOnItemClickFn")
    fun setOnItemClick(listener: (TopicResp) -> Unit) { onItemClick = listener }
    @JvmName("setOnShareClickFn")
    fun setOnShareClick(listener: (TopicResp) -> Unit) { onShareClick = listener }
    @JvmName("setOnMoreClickFn")
    fun setOnMoreClick(listener: (TopicResp) -> Unit) { onMoreClick = listener }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicBinding {
        return ItemTopicBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicBinding>,
        item: TopicResp?,
        position: Int
    ) {
        val resp = item ?: return
        holder.binding.run {
            tvName.text = resp.name
            // Example: questionNum 3 and knowledgeNum 5 give "文章 3•知识 5".
            tvCount.text = String.format("文章 %d•知识 %d", resp.questionNum, resp.knowledgeNum)
            tvDescription.text = resp.description
            // The raw updateTime is parsed to a timestamp first, then formatted for display.
            tvUpdateTime.text = TimeUtils.formatDisplayTime(TimeUtils.parseTimestamp(resp.updateTime))
            ivIcon.setImageResource(if (resp.share) DrawableIds.iconTopicShared else DrawableIds.iconTopic)
            root.alpha = if (resp.getShareInvalid()) 0.5f else 1f
            ivShare.setVisibleOrGone(resp.id.isNotEmpty() && !resp.getShareInvalid())
            ivMore.setVisibleOrGone(resp.id.isNotEmpty())
            // Each bind replaces the listeners, so a recycled row always reports the item it
            // currently shows.
            root.setOnThrottledClick {
                onItemClick?.invoke(resp)
            }
            // Share is throttled with a 2000 interval instead of the default used by the other two
            // listeners.
            ivShare.setOnThrottledClick(2000) {
                onShareClick?.invoke(resp)
            }
            ivMore.setOnThrottledClick {
                onMoreClick?.invoke(resp)
            }
        }
    }
}
