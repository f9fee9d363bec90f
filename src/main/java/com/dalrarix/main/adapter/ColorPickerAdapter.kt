/*
 * Shows round colour swatches from pairs of a hex string and a highlight flag, and keeps one
 * selected by position in selectedIndex. A tap on another swatch moves selectedIndex, redraws the
 * old and new rows so their outlines update, and reports the pair to onColorSelected.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemPdfReaderColorBinding
import res.ColorRes

/**
 * 颜色选择
 */
class ColorPickerAdapter : HeaderFooterAdapter<Pair<String, Boolean>, ItemPdfReaderColorBinding>() {

    var onColorSelected: ((colorHex: String, isHighlight: Boolean) -> Unit)? = null
    /**
     * Starts at 0, so the first swatch begins selected; assigning it directly does not redraw any
     * row.
     */
    var selectedIndex = 0

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemPdfReaderColorBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemPdfReaderColorBinding>,
        item: Pair<String, Boolean>?,
        position: Int
    ) {
        item?:return
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Color.parseColor throws for a string it cannot parse.
            setColor(Color.parseColor(item.first))
            // The selectedIndex branch is tested first, so the selected swatch gets the
            // selected-colour ring even at 0; an unselected swatch 0 gets the border colour and
            // all others get no ring.
            when (position) {
                selectedIndex -> {
                    setStroke(dp2px(1.5), ResourceUtils2.getColor(ColorRes.selectedColor))
                }

                0 -> {
                    setStroke(dp2px(1.5), ResourceUtils2.getColor(ColorIds.swatchBorderColor))
                }
            }
        }
        holder.binding.apply {
            ivColor.setImageDrawable(bg)
            root.setOnClick {
                // Tapping the selected swatch does nothing. E.g. with 1 selected, tapping 3
                // redraws rows 1 and 3 and fires the callback once.
                if (selectedIndex != position) {
                    val oldIndex = selectedIndex
                    selectedIndex = position
                    notifyItemChanged(oldIndex)
                    notifyItemChanged(selectedIndex)
                    onColorSelected?.invoke(item.first, item.second)
                }
            }
        }
    }
}
