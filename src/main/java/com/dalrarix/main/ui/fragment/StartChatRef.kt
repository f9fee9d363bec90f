/*
 * A suspending callback that sends the given text as a chat message through the fragment.
 */
package com.dalrarix.main.ui.fragment

private class StartChatRef(
    private val receiver: TopicChatFragment
) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) {
        receiver.sendMessage(text)
    }
}
