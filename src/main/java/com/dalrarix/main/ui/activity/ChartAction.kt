package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** "Refresh" on an answer: the question is sent again in its place. */
class ChartAction(
    private val activity: SearchChatActivity,
    private val message: SearchMessage,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        activity.resendMessage(message, index)
    }
}
