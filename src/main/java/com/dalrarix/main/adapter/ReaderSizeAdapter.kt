/*
 * Lists size labels with one selected position. The selected row gets a rounded 1.5dp highlight
 * stroke and the others a rounded solid fill. A click moves the selection, rebinds the old and new
 * rows, and then passes the label to onSizeSelected.
 */
package com.dalrarix.main.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.throttledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemPdfReaderSizeBinding

class ReaderSizeAdapter : HeaderFooterAdapter<String, ItemPdfReaderSizeBinding>() {
    /**
     * Starts at 1, so the second label is drawn as selected before any click.
     */
    var selectedSize: Int = 1
    var onSizeSelected: ((size: String) -> Unit)? = null
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPdfReaderSizeBinding {
        return ItemPdfReaderSizeBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemPdfReaderSizeBinding>,
        item: String?,
        position: Int
    ) {
        item ?: return
        with(holder.binding) {
            tvSize.setBackgroundDrawable(GradientDrawable().apply {
                cornerRadius = 17.dp.toFloat()
                if (selectedSize == position) setStroke(1.5.dp, ResourceUtils2.getColor(res.ColorRes.highlight))
                else setColor(ResourceUtils2.getColor(ColorIds.sizeOptionBackground))
            })
            tvSize.text = item
            root.throttledClick {
                val previous = selectedSize
                selectedSize = position
                // Both rows are rebound so the old stroke disappears and the new one appears. For
                // example, moving from 1 to 3 rebinds rows 1 and 3.
                notifyItemChanged(previous)
                notifyItemChanged(selectedSize)
                onSizeSelected?.invoke(item)
            }
        }
    }
}
