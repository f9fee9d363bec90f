/*
 * Sends a submitted query down one of two paths. Knowledge-base queries open the topic chat
 * screen. All other queries run a normal search in the current chat, after the chat view model's
 * settings are copied onto that chat.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences

/**
 * 知识库搜索或打开操作。
 */
internal class KnowledgeSearchAction(
    private val activity: SearchChatActivity,
) : (String, String?) -> Unit {
    override fun invoke(content: String, scope: String?) {
        // Knowledge-base queries open the stored topic id with the content as scope and skip the
        // settings copy below.
        if (scope == "knowledge_base") {
            TopicChatActivity.start4(
                activity,
                AppPreferences.instance.keyTopicId,
                scope = content
            )
        } else {
            val currentChatData = activity.mViewModel.currentChat
            currentChatData.engineType = activity.chatViewModel.getEngineType()
            currentChatData.mode = activity.chatViewModel.mode
            currentChatData.thinkMode = activity.chatViewModel.getThinkMode()
            currentChatData.beautifyOutput = activity.chatViewModel.getBeautifyOutput()
            currentChatData.languageStyle = activity.chatViewModel.languageStyle
            // 同步筛选：学术模式下使用学术筛选，其他模式为 "all"（全面搜索）
            currentChatData.filter =
                if (scope == "scholar") activity.chatViewModel.getFilter() else "all"
            // A null scope falls back to the engine type copied just above, so the chat's own
            // engine is used.
            activity.startSearch(content, scope ?: currentChatData.engineType, currentChatData.mode, false)
        }
    }
}
