/*
 * Passes the markdown handler's bound view holder and its message, found under requireReady, to
 * the callback, and does nothing if either is missing.
 */
package com.dalrarix.main.adapter

import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.network.bean.SearchMessage

internal class MarkdownDeliverMessage(
    private val handler: SearchChatAdapter.MarkdownHandler,
    private val requireReady: Boolean,
    private val callback: ((BindingViewHolder<out ViewBinding>, SearchMessage) -> Unit),
) :
    () -> Unit {
    override operator fun invoke() {
        // The holder is checked first, so no message lookup happens while nothing is bound.
        val binding = handler.holder ?: return
        val message = handler.findMessage(requireReady) ?: return
        callback(binding, message)
    }
}
