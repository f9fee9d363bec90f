/*
 * Shows language tabs styled from each TopicApi's select flag: selected items get the selected
 * text appearance and color and a visible indicator, while the rest get the normal ones with the
 * indicator hidden but still taking space. A click moves the flag onto the tapped item, rebinds
 * the whole list and passes the item to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemTopicApiBinding
import com.dalrarix.network.model.TopicApi
import res.ColorRes
import se.TextAppearanceIds

class TopicApiAdapter : HeaderFooterAdapter<TopicApi, ItemTopicApiBinding>() {

    var onItemClick: ((TopicApi) -> Unit)? = null

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicApiBinding>,
        item: TopicApi?,
        position: Int
    ) {
        item ?: return
        holder.binding.apply {
            tvLanguage.text = item.language
            tvLanguage.setTextAppearance(if (item.select) TextAppearanceIds.textAppearanceSelected else TextAppearanceIds.textAppearanceNormal)
            // Set after the text appearance, because applying an appearance can replace the text
            // color.
            tvLanguage.setTextColor(ResourceUtils2.getColorInt(if (item.select) ColorRes.selectedText else ColorRes.unselectedTabText))
            vIndicator.setVisibleOrInvisible(item.select)

            root.setSafeClickListener {
                // Clears only the first selected item found before setting the tapped one, so
                // there is one selection afterwards only if the data had at most one before.
                data.find { it.select }?.select = false
                item.select = true
                notifyItemRangeChanged(0, data.size)
                onItemClick?.invoke(item)
            }
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicApiBinding {
        return ItemTopicApiBinding.inflate(layoutInflater, parent, false)
    }
}
