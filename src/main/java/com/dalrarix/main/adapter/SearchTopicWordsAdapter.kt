/*
 * Shows a list of plain strings, one text row each, and reports taps through wordClickListener.
 * createBinding inflates the same layout whatever the view type, and bindItem sets each row's text
 * and click handler.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.databinding.ItemSearchTopicWordsBinding

class SearchTopicWordsAdapter : HeaderFooterAdapter<String, ItemSearchTopicWordsBinding>() {

    var wordClickListener: ((String) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemSearchTopicWordsBinding {
        return ItemSearchTopicWordsBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemSearchTopicWordsBinding>,
        item: String?,
        position: Int
    ) {
        // A null entry leaves the row unbound and without a click handler.
        item ?: return
        holder.binding.apply {
            sampleQuestionText.text = item
            root.setSafeClickListener {
                // The listener receives the tapped row's own string.
                wordClickListener?.invoke(item)
            }
        }
    }
}
