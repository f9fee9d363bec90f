package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

/** An error of the chat's requests: loading ends and its message is shown. */
class SearchChatActivityErrorCollector(private val activity: SearchChatActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        activity.dismissLoading()
        if (value.isNotEmpty()) activity.showToast(value)
    }
}
