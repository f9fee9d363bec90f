/*
 * Click handler that forwards a "delete" event, with the item's adapter position and message, to
 * the adapter's search event callback.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding
import com.dalrarix.network.bean.SearchMessage

class DeleteClickHandler(
    private val binding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter,
) : (View) -> Unit {

    override fun invoke(view: View) {
        // The position is read from the root view's tag; a missing or non-Int tag, or no message
        // at that position, ends the click silently.
        val position = binding.root.tag as? Int ?: return
        val currentItem = adapter.getMessageAt(position) ?: return
        adapter.onSearchEvent?.invoke(
            /* event = */ "delete",
            /* position = */ position,
            /* message = */ currentItem,
        )
    }
}
