/*
 * Shows each style option as a card with a rounded remote background image, its label, and an
 * optional "pro" tag. The tag is visible only when ExpiryChecker.hasExpiry reports an expiry in
 * the option's description. The adapter keeps one selected position. A click moves that selection,
 * rebinds the old and new rows, and then reports the clicked Option through onItemClick.
 */
package com.dalrarix.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadRoundedUrl
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemBeautyStyleChooseBinding
import com.dalrarix.network.model.Option
import res.ColorRes

class BeautyStyleAdapter : HeaderFooterAdapter<Option, ItemBeautyStyleChooseBinding>() {
    /**
     * Holds the single highlighted row. It starts at RecyclerView.NO_POSITION, so no card is drawn
     * as selected until the first click.
     */
    var selectedPosition = RecyclerView.NO_POSITION
    var onItemClick: ((Option) -> Unit)? = null

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup, viewType: Int
    ): ItemBeautyStyleChooseBinding {
        return ItemBeautyStyleChooseBinding.inflate(inflater, parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(
        holder: BindingViewHolder<ItemBeautyStyleChooseBinding>,
        item: Option?,
        position: Int
    ) {
        item?.let {
            holder.binding.apply {
                tvStyleName.text = it.label
                ivBg.loadRoundedUrl(it.icon, dp(10))
                // This one flag switches four visuals together: the card background, the name
                // colour, the pro-tag colour and the label strip colour.
                val selected = position == selectedPosition
                root.background =
                    ResourceUtils2.getDrawable(if (selected) DrawableIds.styleOptionSelectedBg else DrawableIds.styleOptionNormalBg)
                tvStyleName.setTextColor(
                    ResourceUtils2.getColor(
                        if (selected) ColorRes.textOnSelected else ColorRes.textPrimary
                    )
                )

                tvIsPro.setTextColor(
                    ResourceUtils2.getColor(
                        if (selected) ColorRes.textOnSelected else ColorRes.textSecondary
                    )
                )

                llBg.setBackgroundColor(
                    ResourceUtils2.getColor(
                        if (selected) ColorRes.labelBgSelected else ColorRes.labelBgNormal
                    )
                )

                // A null description is passed as an empty string, so hasExpiry always receives a
                // non-null value.
                tvIsPro.setVisibleOrGone(ExpiryChecker.hasExpiry(it.description ?: ""))

                root.setThrottledClick {
                    // The old index is saved before it is overwritten, so both rows can be
                    // refreshed. For example, if row 2 is selected and row 5 is tapped,
                    // oldPosition is 2 and selectedPosition becomes 5. Row 2 rebinds with normal
                    // colours and row 5 rebinds with selected colours.
                    val oldPosition = selectedPosition
                    selectedPosition = position
                    notifyItemChanged(oldPosition)
                    notifyItemChanged(selectedPosition)
                    onItemClick?.invoke(item)
                }
            }
        }
    }
}
