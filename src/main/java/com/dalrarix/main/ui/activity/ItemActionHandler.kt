package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** A calendar card's action ("today", "holiday", "yearMonth") on an answer, handled by the chat screen. */
class ItemActionHandler(private val activity: SearchChatActivity) : (String, SearchMessage) -> Unit {
    override fun invoke(action: String, message: SearchMessage) {
        activity.onCalendarAction(action, message)
    }
}
