package com.dalrarix.main.ui.activity

/** A message picked from the conversation's index: the list scrolls to it. */
class ItemIndexHandler(private val activity: SearchChatActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.scrollToMessage(position, true)
    }
}
