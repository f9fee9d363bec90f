package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.SearchMessage

/** Told by [SearchChatViewModel] when a chat message changes. */
fun interface SearchChatCallback {
    fun onMessageChanged(message: SearchMessage)
}
