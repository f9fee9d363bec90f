/*
 * Binds knowledge-base entries to rows that show a 40dp rounded cover image and a name. Row taps
 * are reported through onItemClick with the bound entry.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemKnowledgeItemBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.KnowledgeBase
import com.bumptech.glide.Glide
import covermodel.CoverUrlModel
import transform.RoundedBorderTransformation

class KnowledgeBaseAdapter : HeaderFooterAdapter<KnowledgeBase, ItemKnowledgeItemBinding>() {

    var onItemClick: ((KnowledgeBase) -> Unit)? = null

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        ItemKnowledgeItemBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(holder: BindingViewHolder<ItemKnowledgeItemBinding>, item: KnowledgeBase?, position: Int) {
        item ?: return
        with(holder.binding) {
            // The listener is reset on each bind, so it always carries the item currently bound to
            // this recycled row.
            root.setOnThrottledClick {
                onItemClick?.invoke(item)
            }
            // The cover source is chosen in order: coverUrl if non-empty; otherwise, when coverId
            // is non-empty, a CoverUrlModel built from id and thumbnailUrl; otherwise a resource
            // picked by TopicHelper from the row's adapter position.
            val glide = if (!item.coverUrl.isNullOrEmpty()) {
                Glide.with(ivCover).load(item.coverUrl)
            } else {
                if (!item.coverId.isNullOrEmpty()) {
                    Glide.with(ivCover).load(CoverUrlModel(item.id, item.thumbnailUrl))
                } else {
                    Glide.with(ivCover).load(TopicHelper.getPaletteColorRes(holder.adapterPosition))
                }
            }
            glide
                .override(40.dp, 40.dp)
                .transform(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    RoundedBorderTransformation(4.dp, 0.5.dp.toDouble(), ResourceUtils2.getColor(ColorIds.coverBorder))
                )
                .into(ivCover)


            tvTitle.text = item.name
        }
    }
}
