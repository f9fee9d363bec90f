package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

/** A tapped question title: its options. */
class TitleAction(
    private val activity: SearchChatActivity,
    private val message: SearchMessage,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        activity.showOptionsDialog(message, index)
    }
}
