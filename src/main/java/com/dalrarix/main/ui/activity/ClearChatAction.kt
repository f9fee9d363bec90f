package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** "Delete" on an answer: asks before removing it. */
class ClearChatAction(
    private val activity: SearchChatActivity,
    private val message: SearchMessage,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        activity.showDeleteConfirm(message, index)
    }
}
