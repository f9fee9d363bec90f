/*
 * Calls the activity's exportItem with the bound message and a caller-supplied callback, which is
 * passed through unchanged.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

class QuoteMessageAction(
    private val activity: SearchChatActivity,
    private val item: SearchMessage,
    private val quoteCallback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        quoteMessage()
    }

    fun quoteMessage() {
        activity.exportItem(item, quoteCallback)
    }
}
