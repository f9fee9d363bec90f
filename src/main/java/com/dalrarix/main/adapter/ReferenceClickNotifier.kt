package com.dalrarix.main.adapter

import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder

class ReferenceClickNotifier(
    private val chatInterface: TopicChatAdapter.ChatInterface,
    private val adapter: TopicChatAdapter,
    private val currentHolder: BindingViewHolder<out ViewBinding>,
    private val index: Int
) {
    suspend fun run() {
        // Nothing is reported once the item is detached or its message cannot be resolved.
        if (!chatInterface.isAttached()) return
        val message = chatInterface.resolveMessage() ?: return
        adapter.onWebViewEvent?.invoke(
            currentHolder.getAbsoluteAdapterPosition(),
            chatInterface.getWebView(),
            message,
            "reference://$index"
        )
    }
}
