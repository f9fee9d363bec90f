/*
 * A no-argument callback that only calls the activity's showDeepExpand.
 */
package com.dalrarix.main.ui.activity

class RefreshChatAction(
    private val activity: SearchChatActivity
) : () -> Unit {
    override fun invoke() {
        refreshChat()
    }

    fun refreshChat() {
        activity.showDeepExpand()
    }
}
