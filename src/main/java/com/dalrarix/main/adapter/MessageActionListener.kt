/*
 * Runs the adapter's retry callback for the row whose position is stored in the root view's tag; a
 * missing tag or message does nothing.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.databinding.ItemSearchChatBinding

internal class MessageActionListener(
    private val binding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : () -> Unit {
    override fun invoke() {
        (binding.root.getTag() as? Int)?.let { position ->
            adapter.findMessage(position)?.let { item -> adapter.onRetryCallback?.invoke(item, position) }
        }
    }
}
