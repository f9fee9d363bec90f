package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.CustomDataItem

/** The question box closed without sending: what was typed goes back to the chat's input. */
class SearchChatActivityLastTextResender(private val activity: SearchChatActivity) : (String, CustomDataItem?) -> Unit {
    override fun invoke(text: String, item: CustomDataItem?) {
        activity.mBinding.etText.setText(text)
    }
}
