/*
 * Shows a list of plain strings with one row per string. Each row puts its string in tvJob and
 * passes that same string to clickListener when the row is tapped.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setClickWithDelay
import com.dalrarix.main.databinding.ItemJobListBinding

class JobListAdapter() : HeaderFooterAdapter<String, ItemJobListBinding>() {

    var clickListener: ((String) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemJobListBinding {
        return ItemJobListBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(holder: BindingViewHolder<ItemJobListBinding>, s: String?, position: Int) {
        s ?: return
        val holder = holder.binding
        // A null item returns before this point, so a recycled row keeps its previous text and
        // click handler.
        holder.root.setClickWithDelay {
            clickListener?.invoke(s)
        }
        holder.tvJob.text = s
    }
}
