package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** After a guest has logged in from an answer's "more": the more menu, with reading aloud. */
class QuoteAction(
    private val activity: SearchChatActivity,
    private val message: SearchMessage,
    private val speakAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        activity.showMoreMenu(message, speakAction)
    }
}
