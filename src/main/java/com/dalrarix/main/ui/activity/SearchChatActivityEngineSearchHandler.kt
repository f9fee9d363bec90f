package com.dalrarix.main.ui.activity

/** A question sent from the question box: asked in this chat with the engine chosen there. */
class SearchChatActivityEngineSearchHandler(private val activity: SearchChatActivity) : (String, String) -> Unit {
    override fun invoke(text: String, engineType: String) {
        if (text.isBlank()) return
        activity.getChatViewModel().setEngineType(engineType)
        EngineSettingsUpdater(activity)(engineType)   // the box's engine, mode and 互动网页 become the chat's, which startChat sends
        activity.startChat(text, null)
    }
}
