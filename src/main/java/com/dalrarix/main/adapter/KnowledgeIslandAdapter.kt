/*
 * Binds knowledge-base entries into one card layout showing a header image, the publisher,
 * subscription and knowledge counts, a title and a cover. The cover comes from the first usable of
 * three sources and always passes through a center crop and a rounded border transform before
 * loading. A tap on the card goes to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.ViewUtils
import com.dalrarix.framework.ext.fallbackIfBlank
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadUrlWithError
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemKnowledgeIslandBinding
import com.dalrarix.network.params.KnowledgeBase
import covermodel.CoverUrlModel
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import res.Drawables
import transform.RoundedBorderTransformation as BorderTransform

class KnowledgeIslandAdapter : HeaderFooterAdapter<KnowledgeBase, ItemKnowledgeIslandBinding>() {

    /**
     * Picks one of eight numbered default covers: position 0 gives 1, position 7 gives 8, and
     * position 10 wraps to 3.
     */
    fun defaultCoverUrl(position: Int) =
        "https://cdn.example/assets/cover/${(position % 8) + 1}.png"

    var onItemClick: ((item: KnowledgeBase) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemKnowledgeIslandBinding {
        return ItemKnowledgeIslandBinding.inflate(layoutInflater, parent, false)
    }


    override fun bindItem(
        holder: BindingViewHolder<ItemKnowledgeIslandBinding>,
        base: KnowledgeBase?,
        position: Int
    ) {
        if (base == null)
            return
        val binding = holder.binding
        binding.root.setOnThrottledClick {
            onItemClick?.invoke(base)
        }
        binding.ivHeaderCover.loadUrlWithError(
            base.headImageUrl,
            errorRes = ResourceUtils2.getDrawable(Drawables.avatarPlaceholder)
        )
        // Shows the publisher, with byUser supplied as the fallback for when the publisher is
        // blank.
        binding.tvUser.text = base.publisher.fallbackIfBlank { base.byUser }
        binding.tvInfo.text = "订阅 ${base.subscriptionCount} | 知识 ${base.knowledgeNum}"
        // Each branch yields a Glide request, so transform and into apply to whichever source was
        // chosen: coverUrl first, then the coverId check, which loads a model built from id and
        // thumbnailUrl, then the default cover.
        when {
            !base.coverUrl.isNullOrEmpty() -> {
                Glide.with(binding.ivCover).load(base.coverUrl)
            }

            base.coverId.isNullOrEmpty() == false -> {
                Glide.with(binding.ivCover).load(CoverUrlModel(base.id, base.thumbnailUrl))
            }

            else -> {
                // Uses the holder's current adapter position rather than the position argument to
                // choose the default cover.
                Glide.with(binding.ivCover).load(defaultCoverUrl(holder.adapterPosition))
            }
        }.transform(
            CenterCrop(),
            BorderTransform(
                cornerSize = ViewUtils.dpToPx(4),
                borderSize = ViewUtils.dpToPx(0.5),
                borderColor = ResourceUtils2.getColor(ColorIds.coverBorder)
            )
        ).into(binding.ivCover)
        binding.tvTitle.text = base.name
    }
}
