/*
 * Copies the engine settings chosen in the chat view model onto the activity's current chat. The
 * string argument is an engine name and only decides the filter.
 */
package com.dalrarix.main.ui.activity

class EngineSettingsUpdater(private val activity: SearchChatActivity) : (String) -> Unit {

    override fun invoke(arg1: String) {
        applyEngineSettings(arg1)
    }

    fun applyEngineSettings(arg1: String) {
        activity.mViewModel.currentChat.engineType = activity.chatViewModel.getEngineType()
        activity.mViewModel.currentChat.mode = activity.chatViewModel.selectedMode()
        activity.mViewModel.currentChat.thinkMode = activity.chatViewModel.getThinkMode()
        activity.mViewModel.currentChat.beautifyOutput = activity.chatViewModel.getBeautifyOutput()
        activity.mViewModel.currentChat.languageStyle = activity.chatViewModel.languageStyle
        // Only the scholar engine keeps its own filter
        activity.mViewModel.currentChat.filter = if (arg1 == "scholar") {
            // For example, "scholar" takes the view model's scholar filter, while any other engine
            // name gives "all".
            activity.chatViewModel.getScholarFilterValue()
        } else {
            "all"
        }
        // Runs after every chat field is copied and re-sets think mode to the value it already
        // holds.
        activity.chatViewModel.setThinkMode(activity.chatViewModel.getThinkMode())
    }
}
