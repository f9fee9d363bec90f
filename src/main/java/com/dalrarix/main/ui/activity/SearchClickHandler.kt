package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** A tap on an answer's source count: its citations are loaded and shown. */
class SearchClickHandler(private val activity: SearchChatActivity) : (SearchMessage) -> Unit {
    override fun invoke(message: SearchMessage) {
        activity.showCitations(message)
    }
}
