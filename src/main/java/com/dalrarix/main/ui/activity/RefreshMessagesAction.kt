/*
 * A no-argument callback whose sole effect is the activity's changeLastMessageTheme call.
 */
package com.dalrarix.main.ui.activity

class RefreshMessagesAction(
    private val activity: SearchChatActivity
) : () -> Unit {
    override fun invoke() {
        refreshMessages()
    }

    fun refreshMessages() {
        activity.changeLastMessageTheme()
    }
}
