package com.dalrarix.main.ui.activity

internal class DialogResultCallback(
    private val act: TopicChatActivity
) : (Int, String) -> Unit {
    override fun invoke(action: Int, message: String) {
        // Only action 1 (the post sent) reloads the moments; other actions and the message are ignored.
        if (action == 1) {
            act.introFragment.reloadFirstPage()
        }
    }
}
