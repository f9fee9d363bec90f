/*
 * Single-choice option list. It holds the options passed in, tracks one selected index, and
 * repaints only the old and new rows when the selection moves. A row tap first reports the option,
 * then selects that row. The initial selection is the first default option, or -1 for none.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.throttleClick
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptOptionsBinding
import com.dalrarix.network.model.Option

class PptOptionAdapter(
    private val options: List<Option>,
    initialPosition: Int = options.indexOfFirst { it.default }, // 第一个 default 选项，没有则为 -1
) :
    HeaderFooterAdapter<Option, ItemPptOptionsBinding>() {

    var onOptionClickListener: ((Option) -> Unit)? = null

    // Renamed on the JVM because the property's generated setter would otherwise have the same
    // name and signature.
    @JvmName("listenOptionClick")
    fun setOnOptionClickListener(listener: (Option) -> Unit) {
        onOptionClickListener = listener
    }

    // -1 means nothing is selected, and setting the current value again does nothing. Moving from
    // 2 to 5 refreshes rows 2 and 5; moving from -1 to 0 refreshes only row 0.
    var selectedPosition: Int = initialPosition
        set(value) {
            val oldValue = field
            if (oldValue == value) return
            field = value
            if (oldValue != -1) {
                notifyItemChanged(oldValue)
            }
            if (field != -1) {
                notifyItemChanged(field)
            }
        }

    init {
        // Hands the options to the base adapter at construction, so callers need not call setData
        // themselves.
        setData(options)
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemPptOptionsBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemPptOptionsBinding>,
        option: Option?,
        position: Int
    ) {
        option ?: return
        val selected = position == selectedPosition
        holder.binding.apply {
            root.background = ResourceUtils.getDrawable(if (selected) DrawableIds.optionSelectedBackground else DrawableIds.optionBackground)
            // The listener runs before selectedPosition changes, so during the callback it still
            // holds the previous selection.
            root.throttleClick {
                onOptionClickListener?.invoke(option)
                selectedPosition = position
            }
            tvText.text = option.label
            // Only a null description hides the view; an empty string stays visible.
            tvDescription.setVisibleOrGone(option.description != null)
            tvDescription.text = option.description
        }
    }
}
