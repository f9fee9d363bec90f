/*
 * Shows a list whose first row is an add-skill entry and whose other rows are custom skills, each
 * kind inflated from its own binding class. getDefaultItemViewType picks view type 0 for position
 * 0 and 1 otherwise, createBinding turns that type into the matching binding, and bindItem tells
 * the two apart again by the binding's class. Taps go to four nullable callbacks that the host
 * sets through the properties or the renamed setters.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.ItemAddCustomSkillsBinding
import com.dalrarix.main.databinding.ItemCustomSkillBinding
import com.dalrarix.network.model.CustomDataItem

class CustomSkillAdapter : HeaderFooterAdapter<CustomDataItem, ViewBinding>() {
    var addClickListener: (() -> Unit)? = null

    var skillClickListener: ((item: CustomDataItem) -> Unit)? = null
    var editClickListener: ((item: CustomDataItem) -> Unit)? = null
    var iconClickListener: ((item: CustomDataItem) -> Unit)? = null

    // Setters under the names the skill dialog calls (the JVM names stay apart from the properties').
    @JvmName("onAddClick") fun setAddClickListener(l: () -> Unit) { addClickListener = l }
    @JvmName("onSkillClick") fun setItemClickListener(l: (CustomDataItem) -> Unit) { skillClickListener = l }
    @JvmName("onEditClick") fun setEditClickListener(l: (CustomDataItem) -> Unit) { editClickListener = l }
    @JvmName("onIconClick") fun setIconClickListener(l: (CustomDataItem) -> Unit) { iconClickListener = l }

    /**
     * Position 0 gives type 0 and any other position, such as 5, gives type 1; no other types
     * occur.
     */
    override fun getDefaultItemViewType(position: Int): Int {
        return if (position == 0)0 else 1
    }
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        return if (viewType== 0)
            ItemAddCustomSkillsBinding.inflate(layoutInflater, parent, false)
        else
            ItemCustomSkillBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        item: CustomDataItem?,
        position: Int

    ) {
        // Branches on the binding class rather than the view type, so it relies on createBinding
        // mapping type 0 and type 1 as shown.
        when (val binding = holder.binding) {

            is ItemCustomSkillBinding -> {
                // A skill row bound with a null item keeps whatever text and click handlers it had
                // before.
                if (item == null)
                    return
                binding.apply {
                    tvTitle.text = item.name
                    // Each lambda reads its listener when the tap happens, so a listener set after
                    // binding still gets taps, and a null listener makes the tap do nothing.
                    ivIcon.setOnThrottledClick {
                        iconClickListener?.invoke(item)
                    }

                    ivEdit.setOnThrottledClick {
                        editClickListener?.invoke(item)
                    }
                    root.setOnThrottledClick {
                        skillClickListener?.invoke(item)
                    }
                }
            }

            is ItemAddCustomSkillsBinding -> {
              binding.root.setOnThrottledClick {
                  addClickListener?.invoke()
              }
            }
        }
    }

}
