/*
 * Invokes the adapter's onFinished callback, but only while chatItem.isViewCurrent() returns true.
 */
package com.dalrarix.main.adapter

class ThinkCallbackCoroutine(
    private val chatItem: TopicChatAdapter.ChatItemBinding,
    private val adapter: TopicChatAdapter,
) {
    suspend fun run() {
        if (!chatItem.isViewCurrent()) return
        adapter.onFinished?.invoke()
    }
}
