/*
 * Binds KnowledgeBase items into rows showing a 48dp rounded cover, the name and a check mark, and
 * moves the selection on tap. Selection lives in each item's isSelect flag. A tap clears the first
 * flagged item and flags the tapped one. Both rows are then refreshed, and the tapped item is
 * reported through onItemClick. The name color and check visibility are derived from that flag on
 * every bind.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemKnowledgeBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.KnowledgeBase
import transform.CenterCropTransform
import res.ColorRes
import covermodel.CoverUrlModel
import transform.RoundedBorderTransformation as RoundedBorderTransform

class KnowledgeAdapter :
    HeaderFooterAdapter<KnowledgeBase, ItemKnowledgeBinding>() {
        var onItemClick: ((KnowledgeBase) -> Unit)? = null
        override fun createBinding(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): ItemKnowledgeBinding {
            return ItemKnowledgeBinding.inflate(layoutInflater, parent, false)
        }

        override fun bindItem(
            holder: BindingViewHolder<ItemKnowledgeBinding>,
            item: KnowledgeBase?,
            position: Int
        ) {
            val resp = item ?: return
            holder.binding.run {
                // Cover sources are tried in order. A non-empty coverUrl loads directly. Otherwise
                // a non-empty coverId loads a CoverUrlModel built from id and thumbnailUrl.
                // Otherwise a palette color resource is chosen from the row position.
                val cover = when {
                    !resp.coverUrl.isNullOrEmpty() -> {
                        Glide.with(ivCover).load(
                            resp.coverUrl
                        )
                    }

                    !resp.coverId.isNullOrEmpty() -> {
                        Glide.with(ivCover).load(
                            CoverUrlModel(
                                id = resp.id,
                                thumbnailUrl = resp.thumbnailUrl,
                            )
                        )
                    }

                    else -> {
                        Glide.with(ivCover)
                            .load(TopicHelper.getPaletteColorRes(holder.adapterPosition))
                    }
                }
                // Every branch goes through the same pipeline: sized to 48dp square,
                // center-cropped, then given 4dp rounded corners with a 0.5dp coverBorder outline.
                cover.override(48.dp, 48.dp).transform(
                    CenterCropTransform(),
                    RoundedBorderTransform(
                        4.dp,
                        0.5.dp,
                        ResourceUtils2.getColor(ColorIds.coverBorder)
                    )
                )
                    .into(ivCover)
                tvName.text = resp.name
                tvName.setTextColor(ResourceUtils2.getColor(if (resp.isSelect) ColorRes.selectedText else ColorIds.textNormal))
                ivCheck.setVisibleOrGone(resp.isSelect)
                root.setOnThrottledClick {
                    // Example: item 2 is selected and row 5 is tapped. Item 2 is cleared and
                    // rebound, item 5 is flagged and rebound, and the callback receives item 5.
                    // Tapping the already selected row clears and re-flags the same item.
                    val oldPos = data.indexOfFirst { item -> item.isSelect }
                    if (oldPos != -1) {
                        data[oldPos].isSelect = false
                        notifyItemChanged(oldPos)
                    }
                    // The position is read at click time rather than bind time, so it reflects
                    // moves since binding. getOrNull ignores positions outside data, such as -1
                    // for a detached holder.
                    data.getOrNull(holder.absoluteAdapterPosition)?.let {
                        it.isSelect = true
                        notifyItemChanged(holder.absoluteAdapterPosition)
                        onItemClick?.invoke(it)
                    }
                }
            }
        }

    }
