/*
 * Shows slide thumbnails as equal-width items. Each image loads through Glide with caching off,
 * items that are still loading are masked, and the selected item gets its own border and index
 * background. Selection is the isSelected flag on the PptThumbnail objects in the adapter's data.
 * A tap on an item that is neither selected nor loading clears the old flag, sets the new one,
 * rebinds both rows and then calls selectListener. A "refresh" payload clears the image view's tag
 * so the full rebind reloads the image even when the URL is unchanged.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setClickWithDelay
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemPptThumbnailBinding
import com.dalrarix.network.params.PptThumbnail
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import covermodel.CoverUrlModel
import drawable.DrawableBuilder
import res.ColorRes
import com.bumptech.glide.load.engine.DiskCacheStrategy
import theme.ThemeManager

class PptThumbnailAdapter : HeaderFooterAdapter<PptThumbnail, ItemPptThumbnailBinding>() {

    /**
     * Called only after a tap has moved the selection. The setter is private, so callers assign it
     * through setSelectListener.
     */
    var selectListener: ((PptThumbnail) -> Unit)? = null
        private set

    // Calculate the width dynamically
    private val thumbnailWidth = ((ThemeManager.screenWidth().toFloat() - dp(64)) / 3).toInt()

    // Backgrounds shared by all items
    private val selectedIndexBackground: GradientDrawable = DrawableBuilder.gradient(
        colorStart = ResourceUtils2.getColor(ColorRes.thumbnailSelected),
        endX = dp(5),
        endY = dp(5)
    )
    private val unselectedIndexBackground: GradientDrawable = DrawableBuilder.gradient(
        colorStart = ResourceUtils2.getColor(ColorIds.thumbnailUnselected),
        endX = dp(5),
        endY = dp(5)
    )
    private val selectedBorderBackground: GradientDrawable = DrawableBuilder.roundedRect(
        backgroundColor = Color.TRANSPARENT,
        cornerRadius = dp(5),
        strokeColor = ResourceUtils2.getColor(ColorRes.thumbnailSelected),
        strokeWidth = dp(2)
    )
    private val unselectedBorderBackground: GradientDrawable = DrawableBuilder.roundedRect(
        backgroundColor = Color.TRANSPARENT,
        cornerRadius = dp(5),
        strokeColor = ResourceUtils2.getColor(ColorIds.thumbnailUnselected),
        strokeWidth = dp(1)
    )

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPptThumbnailBinding {
        // Create the binding and size the item to the computed thumbnail width
        return ItemPptThumbnailBinding.inflate(layoutInflater, parent, false).also {
            val layoutParams = it.root.layoutParams
            // Passing parent with attachToRoot false still gives the root layout params from the
            // parent; writing them back applies the width to every holder at creation.
            layoutParams.width = thumbnailWidth
            it.root.layoutParams = layoutParams
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemPptThumbnailBinding>,
        thumbnail: PptThumbnail?,
        position: Int
    ) {
        // A null item leaves the recycled view showing whatever it was last bound with.
        thumbnail ?: return
        val binding = holder.binding

        // Load image only if URL has changed, to avoid redundant requests
        if (binding.ivThumbnail.tag as? String != thumbnail.url && thumbnail.url.isNotEmpty()) {
            // The tag holds the URL this view last requested, so rebinding with the same URL skips
            // the request. An empty URL requests nothing and keeps the old image and tag.
            binding.ivThumbnail.tag = thumbnail.url
            // Both disk and memory caching are off, so every request fetches again. That makes the
            // tag check the only thing stopping repeat loads on ordinary rebinds.
            Glide.with(binding.ivThumbnail)
                .load(CoverUrlModel(thumbnail.pageId, thumbnail.url))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(
                    CenterCrop(),
                    RoundedCorners(dp(5))
                )
                .into(binding.ivThumbnail)
        }

        binding.ivMask.setVisibleOrGone(thumbnail.isLoading)

        binding.vBorder.background =
            if (thumbnail.isSelected) selectedBorderBackground else unselectedBorderBackground
        binding.tvIndex.background =
            if (thumbnail.isSelected) selectedIndexBackground else unselectedIndexBackground
        // The label is one-based, so position 0 shows "1" and position 4 shows "5".
        binding.tvIndex.text = (position + 1).toString()

        binding.root.setClickWithDelay {
            // This guard means selectListener fires only when the selection actually changes to an
            // item that has finished loading.
            if (thumbnail.isSelected || thumbnail.isLoading) return@setClickWithDelay

            // Find previously selected item and update it
            data.indexOfFirst { it.isSelected }.takeIf { it != -1 }?.let {
                // The old flag is cleared before the new one is set, so at most one item stays
                // selected. Its row is rebound to show the unselected border and index background.
                data[it].isSelected = false
                notifyItemChanged(it)
            }

            // Update current item
            thumbnail.isSelected = true
            // Rebinding this row swaps in the selected drawables, which are the same shared
            // instances used by every selected row.
            notifyItemChanged(position)

            // Notify listener
            selectListener?.invoke(thumbnail)
        }
    }

    override fun bindItemWithPayloads(
        holder: BindingViewHolder<ItemPptThumbnailBinding>,
        item: PptThumbnail?,
        position: Int,
        payloads: List<Any>
    ) {
        val binding = holder.binding as? ItemPptThumbnailBinding
        when {
            // A full rebind happens only when the first payload is the string "refresh". Every
            // other payload list, including an empty one, goes to the base class.
            payloads.isNotEmpty() && payloads[0] == "refresh" && binding != null -> {
                // Clearing the tag defeats the same-URL check in bindItem, so the image is
                // requested again.
                binding.ivThumbnail.tag = null
                onBindViewHolder(holder, position)
            }

            else -> {
                super.bindItemWithPayloads(holder, item, position, payloads)
            }
        }
    }

    /** The thumbnails shown. */
    val items: List<PptThumbnail> get() = getData()

    /** Only [item] is shown (the loading placeholder before the first page). */
    fun setItem(item: PptThumbnail) = setData(listOf(item))

    /**
     * Passing null removes the listener.
     */
    fun setSelectListener(block: ((PptThumbnail) -> Unit)?) {
        this.selectListener = block
    }
}
