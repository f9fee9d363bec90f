/*
 * Binds analysis rows, each with the analysis text, the linked item's title and an optional
 * bracketed date, and forwards taps on the link text to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ItemExtensionBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.SearchParams

class ExtensionAdapter :
    HeaderFooterAdapter<SearchParams.AnalysisItem, ItemExtensionBinding>() {
    /**
     * Defaults to an empty lambda, so taps do nothing until the host assigns one.
     */
    var onItemClick: (SearchParams.AnalysisItem) -> Unit = {}

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemExtensionBinding {
        return ItemExtensionBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(holder: BindingViewHolder<ItemExtensionBinding>, item: SearchParams.AnalysisItem?, position: Int) {
        val binding = holder.binding
        // A null item leaves every view unchanged.
        item?.let {
            binding.tvTitle.setText(it.analysis)
            binding.tvLink.setText(it.item?.title?.toString() ?: "")
            // A null or empty date hides the date view; otherwise the formatted date is shown
            // wrapped in brackets.
            if (!it.item?.date.isNullOrEmpty()) {
                binding.tvDate.show()
                binding.tvDate.setText("[" + TimeUtils.formatDate(it.item?.date ?: "") + "]")
            } else {
                binding.tvDate.gone()
            }
            binding.tvLink.setOnThrottledClick(
                block = { _ ->
                    onItemClick(it)
                }
            )
            // The divider is hidden only on the row at getItemCount() - 1; both branches set
            // visibility, so the result never depends on an earlier bind.
            if (position == getItemCount() - 1) {
                binding.line.gone()
            } else {
                binding.line.show()
            }
        }
    }
}
