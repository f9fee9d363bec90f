package com.dalrarix.main.ui.activity

/** A link tapped in an answer: asks how to open it. */
class LinksClickHandler(private val activity: SearchChatActivity) : (String) -> Unit {
    override fun invoke(url: String) {
        if (url.isNotEmpty()) activity.openUrlDialog(url)
    }
}
