/*
 * Shows a flat list of SubItem rows whose own type field picks the layout: type 1 is a title, type
 * 2 a divider, and any other value a clickable subtitle. createBinding inflates by that type, and
 * bindItem fills in the name only for title and subtitle bindings, reporting subtitle taps through
 * onSubItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dalrarix.common.databinding.ItemCommonDividerBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.main.databinding.ItemFlowInfoSubtitleBinding
import com.dalrarix.main.databinding.ItemFlowInfoTitleBinding
import com.dalrarix.network.params.SearchParams.SubItem

class FlowInfoAdapter : HeaderFooterAdapter<SubItem, ViewBinding>() {

    /**
     * Set by the owner; the call is null-safe, so subtitle taps do nothing until this is assigned.
     */
    var onSubItemClick: ((SubItem) -> Unit)? = null

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>, item: SubItem?, position: Int
    ) {
        item ?: return
        holder.binding.run {
            // Divider bindings match neither branch, so they keep their creation-time setup with
            // no text and no click.
            if (this is ItemFlowInfoTitleBinding) {
                tvTitle.text = item.name
            } else if (this is ItemFlowInfoSubtitleBinding) {
                tvSubtitle.text = item.name
                root.setThrottledClick { onSubItemClick?.invoke(item) }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The item's own type goes straight to createBinding as viewType.
        return data[position].type
    }

    override fun createBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ViewBinding = when (viewType) {
        1 -> ItemFlowInfoTitleBinding.inflate(layoutInflater, parent, false)
        2 -> ItemCommonDividerBinding.inflate(layoutInflater, parent, false).apply {
            val lp = vDivider.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(
                dp2px(14), dp2px(10),
                dp2px(14), dp2px(10),
            )
            vDivider.layoutParams = lp
        }
        else -> ItemFlowInfoSubtitleBinding.inflate(layoutInflater, parent, false)
    }
}
