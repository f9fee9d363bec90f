/*
 * Shows recommended knowledge bases as cards with a cover image, a line with knowledge and member
 * counts, and a name; a click passes the KnowledgeBase to onItemClick. The cover source is picked
 * in order: a non-empty coverUrl, else, when coverId is non-empty, a CoverUrlModel built from id
 * and thumbnailUrl, else a palette color resource from TopicHelper chosen by the holder's
 * position. All three sources get the same center crop and 4dp rounded corners.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.databinding.ItemChatTopicRecommendBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.KnowledgeBase
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import covermodel.CoverUrlModel

class TopicRecommendAdapter : HeaderFooterAdapter<KnowledgeBase, ItemChatTopicRecommendBinding>() {

    var onItemClick: ((KnowledgeBase) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemChatTopicRecommendBinding {
        return ItemChatTopicRecommendBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemChatTopicRecommendBinding>,
        base: KnowledgeBase?,
        position: Int
    ) {
        base ?: return
        holder.binding.apply {
            val request = if (!base.coverUrl.isNullOrEmpty()) {
                Glide.with(ivCover).load(base.coverUrl)
            } else if (!base.coverId.isNullOrEmpty()) {
                Glide.with(ivCover).load(
                    CoverUrlModel(
                        base.id,
                        base.thumbnailUrl
                    )
                )
            } else {
                // Uses the holder's absoluteAdapterPosition, not the position parameter, to choose
                // the fallback color.
                Glide.with(ivCover).load(TopicHelper.getPaletteColorRes(holder.absoluteAdapterPosition))
            }
            request.transform(CenterCrop(), RoundedCorners(dp(4))).into(ivCover)

            // %d needs knowledgeNum to be an integer, while %s prints subscriptionCount's string
            // form; 12 and 300 give "知识  12  |  成员  300".
            tvInfo.text = "知识  %d  |  成员  %s".format(base.knowledgeNum, base.subscriptionCount)
            tvName.text = base.name
            root.setSafeClickListener {
                onItemClick?.invoke(base)
            }
        }
    }
}
