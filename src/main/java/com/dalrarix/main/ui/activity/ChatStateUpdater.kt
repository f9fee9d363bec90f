/*
 * Saves the latest search text and custom item to the activity's chat view model each time this
 * callback runs.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.CustomDataItem

/**
 * 聊天状态更新器：保存搜索状态到 ViewModel。
 */
internal class ChatStateUpdater(
    private val activity: SearchChatActivity,
) : (String, CustomDataItem?) -> Unit {
    override fun invoke(lastText: String, customData: CustomDataItem?) {
        activity.chatViewModel.saveSearchText(lastText)
        activity.chatViewModel.saveCustomItem(customData)

        // Only think-research is switched to detail; every other mode is left as it is.
        if (activity.chatViewModel.mode == "think-research") {
            activity.chatViewModel.setMode("detail")
        }
    }
}
