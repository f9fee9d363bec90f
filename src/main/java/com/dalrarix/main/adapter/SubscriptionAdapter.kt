/*
 * A RecyclerView adapter that binds KnowledgeBase entries into subscription rows: a round avatar,
 * the publisher, a counts line, a cover, the title, a new-content dot and an update-time line.
 * Clicks on the row and the more button go to the onItemClick and onMoreClick callbacks. The
 * setter functions for these callbacks carry JvmName names so they do not clash with the
 * properties' own JVM setters.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import covermodel.CoverUrlModel
import drawable.DrawableBuilder
import res.ColorRes
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemMySubscriptionBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.KnowledgeBase

class SubscriptionAdapter : HeaderFooterAdapter<KnowledgeBase, ItemMySubscriptionBinding>() {
    var onItemClick: ((KnowledgeBase) -> Unit)? = null
    var onMoreClick: ((KnowledgeBase) -> Unit)? = null
    @JvmName("setOnItemClickFn")
    fun setOnItemClick(listener: (KnowledgeBase) -> Unit) { onItemClick = listener }
    @JvmName("setOnMoreClickFn")
    fun setOnMoreClick(listener: (KnowledgeBase) -> Unit) { onMoreClick = listener }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemMySubscriptionBinding {
        // The dot's rounded background does not depend on the item, so it is built once per
        // inflated view, not on every bind.
        return ItemMySubscriptionBinding.inflate(layoutInflater, parent, false).apply {
            // 设置更新提示点的圆角背景
            vDot.background = DrawableBuilder.roundedRect(
                ResourceUtils2.getColor(ColorRes.primary),
                6.dp
            )
        }
    }

    override fun bindItem(holder: BindingViewHolder<ItemMySubscriptionBinding>, item: KnowledgeBase?, position: Int) {
        item ?: return
        val binding = holder.binding

        // The dot is hidden at once on click, before the callback runs, without changing
        // item.meta. A later rebind shows it again if hasNew is still true.
        binding.root.setThrottledClick {
            binding.vDot.gone()
            onItemClick?.invoke(item)
        }

        binding.ivMore.setThrottledClick {
            onMoreClick?.invoke(item)
        }

        Glide.with(binding.ivHeaderCover)
            .load(item.headImageUrl)
            .transform(CircleCrop())
            .into(binding.ivHeaderCover)

        binding.tvUser.text = item.publisher
        // A null subscriptionCount prints 0. Any other value passes through %s unchanged, giving
        // for example 知识  3  |  成员  12  |  问答  7.
        binding.tvInfo.text = String.format(
            "知识  %d  |  成员  %s  |  问答  %d",
            item.knowledgeNum,
            if (item.subscriptionCount == null) "0" else item.subscriptionCount,
            item.qaNum
        )

        // Cover sources are tried in order: coverUrl if it is non-empty, then a CoverUrlModel
        // built from id and thumbnailUrl when coverId is set, and otherwise a palette colour
        // picked by the row's adapter position.
        val coverRequest = if (!item.coverUrl.isNullOrEmpty()) {
            Glide.with(binding.ivCover).load(item.coverUrl)
        } else if (!item.coverId.isNullOrEmpty()) {
            Glide.with(binding.ivCover).load(
                CoverUrlModel(
                    item.id,
                    item.thumbnailUrl
                )
            )
        } else {
            Glide.with(binding.ivCover).load(
                TopicHelper.getPaletteColorRes(holder.adapterPosition)
            )
        }

        coverRequest.transform(CenterCrop()).into(binding.ivCover)

        binding.tvTitle.text = item.name

        // 控制红点显示
        binding.vDot.setVisibleOrGone(item.meta?.hasNew == true)

        // 更新更新时间显示
        val updateTimeStr = item.contentUpdateTime
        // The update-time container shows only when the raw time is non-empty and also formats to
        // a non-empty string; otherwise it is hidden.
        if (!updateTimeStr.isNullOrEmpty()) {
            val formattedTime = TimeUtils.formatUpdateTime(updateTimeStr)

            // 控制容器的显示/隐藏
            binding.llContainer.setVisibleOrGone(formattedTime.isNotEmpty())
            binding.tvUpdateTime.text = formattedTime
        } else {
            // 如果没有更新时间，隐藏整个容器
            binding.llContainer.gone()
        }
    }
}
