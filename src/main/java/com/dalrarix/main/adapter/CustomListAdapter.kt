/*
 * Shows a list of custom data items followed by a single trailing "add" entry, built on
 * HeaderFooterAdapter. getDefaultItemViewType gives view type 0 to the final position and 1 to
 * every other position. createBinding inflates the layout for that type, and bindItem tells the
 * two rows apart by binding class. Taps go out through two nullable callbacks, which can be set
 * directly or through the two setter methods at any time before a tap.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.databinding.ItemSimpleAddCustomBinding
import com.dalrarix.main.databinding.ItemSimpleCustomBinding
import com.dalrarix.network.model.CustomDataItem

class CustomListAdapter : HeaderFooterAdapter<CustomDataItem, ViewBinding>() {

    var addClickListener: (() -> Unit)? = null
    var customItemClickListener: ((CustomDataItem) -> Unit)? = null

    fun setOnItemClick(listener: (CustomDataItem) -> Unit) { customItemClickListener = listener }
    fun setOnAddClick(listener: () -> Unit) { addClickListener = listener }

    // The last position holds the "add" entry
    override fun getDefaultItemViewType(position: Int): Int {
        // With itemCount 4, position 3 gets type 0 (the add row) and positions 0 to 2 get type 1.
        return if (position == itemCount - 1) 0 else 1
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        return when (viewType) {
            0 -> ItemSimpleAddCustomBinding.inflate(layoutInflater, parent, false)
            else -> {
                ItemSimpleCustomBinding.inflate(layoutInflater, parent, false)
            }
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        item: CustomDataItem?,
        position: Int
    ) {
        when (val binding = holder.binding) {
            is ItemSimpleCustomBinding -> {
                // A null item on a data row leaves that row unbound and without a click handler.
                item ?: return
                binding.apply {
                    // Whitespace is trimmed for display only; the callback receives the untouched
                    // item.
                    tvTitle.text = item.name.trim()
                    root.setSafeClickListener {
                        customItemClickListener?.invoke(item)
                    }
                }
            }
            is ItemSimpleAddCustomBinding -> {
                // The add row uses no item data, so a null item is not checked here.
                binding.apply {
                    root.setSafeClickListener {
                        addClickListener?.invoke()
                    }
                }
            }
        }
    }
}
