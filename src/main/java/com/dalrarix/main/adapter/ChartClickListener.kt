/*
 * Reports a "chart" search event to the adapter for the message at the position stored in the item
 * root's tag.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding

internal class ChartClickListener(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The click is ignored when the tag is not an Int or no message exists at that position.
        val position = searchBinding.root.tag as? Int ?: return
        val currentItem = adapter.getMessageAt(position) ?: return
        adapter.onSearchEvent?.invoke("chart", position, currentItem)
    }
}
