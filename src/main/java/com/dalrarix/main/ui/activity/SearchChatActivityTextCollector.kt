package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

/** Text handed to the chat from elsewhere on the page: the question box opens with it. */
class SearchChatActivityTextCollector(private val activity: SearchChatActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.isNotEmpty()) activity.showSendSearchDialog(value)
    }
}
