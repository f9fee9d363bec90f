/*
 * Scrolls the chat list to a message after a delay, then redraws the list. It is run inside a
 * coroutine scope that may be cancelled while it waits, so each wait is followed by a check of
 * that scope.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.toPx
import com.dalrarix.main.databinding.FragmentTopicChatBinding
import com.dalrarix.network.bean.TopicMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ScrollToMessageCoroutine(private val fragment: TopicChatFragment, private val binding: FragmentTopicChatBinding, private val position: Int, private val messages: List<TopicMessage>) {
     suspend fun run(scope: CoroutineScope) {
        delay(1200)
        // Returning here stops the scroll if the scope was cancelled during the first wait.
        if (!scope.isActive) return
        val recyclerView = binding.recyclerView
        // The adapter position counts header rows, so the header count is subtracted to get the
        // message index. For example, position 5 with 1 header gives messages[4]. Out of range
        // gives null and an offset of 0.
        val topicMessage = messages.getOrNull(position - fragment.getLastStreamLogTime().getHeaderCount())
        // Messages in "think-research" mode scroll 20 units further up, converted through toPx.
        val offsetDp = if (topicMessage?.mode == "think-research")  (-20).toPx() else 0
        fragment.scrollAndHighlight(recyclerView, position, offsetDp)
        
        delay(200)
        if (!scope.isActive) return
        
        // Runs only if the scope is still active after the second, shorter wait.
        fragment.refreshItems(fragment.messageItems)
    }
}
