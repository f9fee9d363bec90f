package com.dalrarix.main.ui.activity

/** "Expand" under a deep answer: shows the deep expansion. */
class RefreshAction(private val activity: SearchChatActivity) : () -> Unit {
    override fun invoke() {
        activity.showDeepExpand()
    }
}
