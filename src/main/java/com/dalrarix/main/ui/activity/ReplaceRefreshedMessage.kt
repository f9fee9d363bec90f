package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** A message whose branches were reloaded from the server: its row is drawn again. */
class ReplaceRefreshedMessage(private val activity: SearchChatActivity) : (SearchMessage) -> Unit {
    override fun invoke(message: SearchMessage) {
        val index = activity.indexOfMessage(message)
        if (index >= 0) activity.chatAdapter.notifyItemChanged(index)
    }
}
