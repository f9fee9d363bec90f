package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.TextItem

/** A tapped step of an answer's thinking (image, mail, code, search or filter actions). */
class QuoteHandler(private val activity: SearchChatActivity) : (SearchMessage, TextItem, Int) -> Unit {
    override fun invoke(message: SearchMessage, item: TextItem, position: Int) {
        activity.handleAction(message, item, position)
    }
}
