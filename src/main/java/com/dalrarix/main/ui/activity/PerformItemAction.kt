/*
 * Binds a message and position into a no-argument callback whose only effect is asking the
 * activity to resend that message.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

class PerformItemAction(
    private val activity: SearchChatActivity,
    private val item: SearchMessage,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        performItemAction()
    }

    fun performItemAction() {
        activity.resendMessage(item, position)
    }
}
