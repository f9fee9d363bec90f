package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.getColor
import com.dalrarix.main.databinding.ItemScholarFilterBinding
import com.dalrarix.network.model.ScholarFilterConfig
import res.ColorRes

/**
 * Lists filter configs. Each item's label is colored by isSelect, and its sub-item row shows one
 * child's label.
 */
class ScholarFilterAdapter : HeaderFooterAdapter<ScholarFilterConfig, ItemScholarFilterBinding>() {

    var onItemClick: ((ScholarFilterConfig) -> Unit)? = null
    var onSubitemClick: ((ScholarFilterConfig) -> Unit)? = null

    // Value of the child whose label is shown in each item (default is "all")
    var selectedValue: String = "all"

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemScholarFilterBinding {
        return ItemScholarFilterBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemScholarFilterBinding>,
        config: ScholarFilterConfig?,
        position: Int
    ) {
        config ?: return
        val binding = holder.binding

        binding.run {
            tvLabel.text = config.configLabel
            tvLabel.setTextColor((if (config.isSelect) ColorRes.accent else ColorRes.textSecondary).getColor())

            // The sub-item row is hidden when children is null or empty. Its label is then set to
            // "" below.
            llSubitem.setVisibleOrGone(!config.children.isNullOrEmpty())

            // Show the child matching selectedValue, falling back to the first child
            val subitem =
                config.children?.firstOrNull { it.configValue == selectedValue }
                    ?: config.children?.getOrNull(0)
            tvSubitem.text =subitem?.configLabel ?: ""

            vUnderline.setVisibleOrGone(config.underline)

            root.setOnThrottledClick {
                onItemClick?.invoke(config)
            }

            llSubitem.setOnThrottledClick {
                onSubitemClick?.invoke(config)
            }

        }
    }

    /**
     * Selects the top-level item whose value, or one of whose children's values, equals [value],
     * and remembers [value] so the sub-item label shows that child.
     */
    fun selectByValue(value: String) {
        // selectedValue is shared by every item, but only the items notified below are rebound to
        // use it.
        selectedValue = value

        // Deselect previous top-level item
        val prevSelectedIndex = data.indexOfFirst { it.isSelect }
        // indexOfFirst gives -1 when nothing is selected, and getOrNull(-1) is null, so the step
        // is skipped. An item matched only through a child value is deselected here and reselected
        // below.
        data.getOrNull(prevSelectedIndex)?.let { prev ->
            if (prev.configValue != value) {
                prev.isSelect = false
                notifyItemChanged(prevSelectedIndex)
            }
        }

        // Select the curr top-level item whose configValue or children contain the value
        val selectedIndex = data.indexOfFirst { filterConfig ->
            filterConfig.configValue == value ||
                    (filterConfig.children?.any { it.configValue == value } == true)
        }
        // When no item or child matches, nothing is selected. The previous item still stays
        // deselected unless its own configValue equals value.
        data.getOrNull(selectedIndex)?.let { filterConfig ->
            filterConfig.isSelect = true
            notifyItemChanged(selectedIndex)
        }
    }

}
