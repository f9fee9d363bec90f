/*
 * Swaps a refreshed message into the chat list at the index the activity reports for it.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

class ReplaceRefreshedMessageAction(
    private val activity: SearchChatActivity
) : (SearchMessage) -> Unit {
    override fun invoke(refreshedMessage: SearchMessage) {
        replaceRefreshedMessage(refreshedMessage)
    }

    fun replaceRefreshedMessage(refreshedMessage: SearchMessage) {
        val currentIndex = activity.indexOfMessage(refreshedMessage)
        // -1 marks a message that was not found; skipping it keeps an invalid index away from
        // updateItem.
        if (currentIndex != -1) {
            activity.chatAdapter.updateItem(currentIndex, refreshedMessage)
        }
    }
}
