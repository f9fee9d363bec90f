/*
 * Lists subscribed knowledge bases as rows with a 40dp cover, a name and a dot for new content,
 * and reports taps through onItemClick. Backgrounds are set once when a row view is created,
 * because they do not depend on the item; bindItem fills in only the item-specific parts.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemSubscriptionItemBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.KnowledgeBase
import drawable.DrawableBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import covermodel.CoverUrlModel
import res.ColorRes
import transform.RoundedBorderTransformation as ImageBorderTransform

class SubscriptionItemAdapter : HeaderFooterAdapter<KnowledgeBase, ItemSubscriptionItemBinding>() {
    var onItemClick: ((KnowledgeBase) -> Unit)? = null

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        ItemSubscriptionItemBinding.inflate(layoutInflater, parent, false).apply {
            // Both drawables are built per view holder and reused on every rebind.
            root.background = DrawableBuilder.gradientDrawable(
                color = ResourceUtils2.getColor(ColorIds.colorSubscriptionItemBg),
                cornerRadius = dp(6)
            )
            vDot.background = DrawableBuilder.gradientDrawable(ResourceUtils2.getColor(ColorRes.colorDot), cornerRadius = dp(6))
        }

    override fun bindItem(
            holder: BindingViewHolder<ItemSubscriptionItemBinding>,
            item: KnowledgeBase?,
            position: Int,
        ) {
            // Null items leave the row unbound.
            val data = item ?: return
            holder.binding.run {
                root.setSafeClickListener {
                    onItemClick?.invoke(data)
                }
                // Cover URL first, then the generated cover, else a palette image picked by position
                (if (data.coverUrl.isNullOrEmpty()) {
                    // When only coverId is set, the cover model is built from the id and the
                    // thumbnail URL, not from coverId itself.
                    if (!data.coverId.isNullOrEmpty()) {
                        val coverModel = CoverUrlModel(data.id, data.thumbnailUrl)
                        Glide.with(ivCover).load(coverModel)
                    } else {
                        // The palette image depends on the row's adapter position, so the same
                        // item can show a different colour at another position.
                        val color = TopicHelper.getPaletteColorRes(holder.adapterPosition)
                        Glide.with(ivCover).load(color)
                    }
                } else {
                    // Whichever source is chosen, the request is sized to 40dp square,
                    // centre-cropped, then passed through the border transform with 4dp, 0.5dp and
                    // the cover border colour.
                    Glide.with(ivCover).load(data.coverUrl)
                }).override(dp(40), dp(40))
                    .transform(
                        CenterCrop(),
                        ImageBorderTransform(dp(4), dp(0.5), ResourceUtils2.getColor(ColorIds.colorCoverBorder))
                    ).into(ivCover)
                tvTitle.text = data.name
                // A null meta, or a hasNew that is false or null, hides the dot and frees its
                // space.
                vDot.setVisibleOrGone(data.meta?.hasNew == true)
            }
        }
    }
