/*
 * Turns holiday entries into rows for the framework's header/footer-aware adapter, which passes
 * each item to bindItem. Each row shows the entry's text in the date label and reports a throttled
 * click through onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.ItemHolidayListBinding
import com.dalrarix.network.params.SearchParams.HolidayInfo

class HolidayAdapter : HeaderFooterAdapter<HolidayInfo, ItemHolidayListBinding>() {

    var onItemClick: ((HolidayInfo?) -> Unit)? = null

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemHolidayListBinding {
        return ItemHolidayListBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(holder: BindingViewHolder<ItemHolidayListBinding>, item: HolidayInfo?, position: Int) {
        // For a null item the recycled row keeps its previous text and click listener, so it can
        // still report the old entry.
        if (item == null) return
        holder.binding.run {
            tvDate.text = item.text
            root.setOnThrottledClick {
                onItemClick?.invoke(item)
            }
        }
    }
}
