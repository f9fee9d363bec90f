package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** Retrying a failed answer: the message is sent again at its place. */
class RetryClickHandler(private val activity: SearchChatActivity) : (SearchMessage, Int) -> Unit {
    override fun invoke(message: SearchMessage, index: Int) {
        activity.resendMessage(message, index)
    }
}
