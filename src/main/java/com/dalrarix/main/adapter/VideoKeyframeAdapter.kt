/*
 * Shows Timeline entries as markdown rows, one of which can be marked selected with a different
 * background. bindItem builds the background from selectedPosition and prepends the timestamp as
 * an inline styled span when one is present. Taps on vMask report the row position through
 * onItemClick, and the owner calls setSelectedPosition to move the highlight, which rebinds the
 * old and new rows.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemVideoKeyframeBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.network.params.Timeline
import drawable.DrawableBuilder
import res.ColorRes

class VideoKeyframeAdapter : HeaderFooterAdapter<Timeline, ItemVideoKeyframeBinding>() {

    // 点击回调
    var onItemClick: ((position: Int) -> Unit)? = null

    private var selectedPosition = -1

    override fun createBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ItemVideoKeyframeBinding {
        return ItemVideoKeyframeBinding.inflate(layoutInflater, parent, false).apply {
            // Runs once per inflated view, not on each bind of a recycled row.
            lmvContent.addStyleSheet(MarkdownStyleSheet(14))
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemVideoKeyframeBinding>, item: Timeline?, position: Int
    ) {
        item ?: return
        holder.binding.run {
            root.background = (if (position == selectedPosition) {
                // The selected row passes an extra accent color and dpToPx(1) to the builder.
                DrawableBuilder.build(
                    ResourceUtils2.getColor(ColorIds.colorIdLoK0), dpToPx(8),
                    ResourceUtils2.getColor(ColorRes.accent), dpToPx(1)
                )
            } else {
                DrawableBuilder.build(
                    ResourceUtils2.getColor(ColorIds.colorIdLoK0), dpToPx(8)
                )
            })
            lmvContent.loadMarkDown(
                if (item.timestamp.isNullOrEmpty()) item.summary
                else "<span style='font-size: 12px; color: #999; margin-right: 6px; white-space: nowrap;'>${item.timestamp}</span>${item.summary}"
            )
            vMask.setThrottledClick {
                // Entries with negative seconds ignore taps; the position passed is the one
                // captured at bind time.
                if (item.seconds >= 0) onItemClick?.invoke(position)
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        // -1 clears the selection; e.g. going from 4 to -1 refreshes only row 4.
        if (position == selectedPosition) return
        val oldPos = selectedPosition
        selectedPosition = position
        if (oldPos != -1) notifyItemChanged(oldPos)
        if (selectedPosition != -1) notifyItemChanged(selectedPosition)
    }
}
