package com.dalrarix.main.ui.activity

/** Asks about a link given to the chat, as a new question. */
class AskAgainAction(
    private val activity: SearchChatActivity,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        activity.sendQuery(url)
    }
}
