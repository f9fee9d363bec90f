package com.dalrarix.main.adapter

class ThinkCallbackCoroutine(
    private val chatItem: TopicChatAdapter.ThinkWebViewHandler,
    private val adapter: TopicChatAdapter,
) {
    suspend fun run() {
        // Fires only while attached; a null callback is ignored.
        if (!chatItem.isAttached()) return
        adapter.onFinished?.invoke()
    }
}
