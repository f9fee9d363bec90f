/*
 * Handles a voice input result. A cancel does nothing. When the main view should show, the mode
 * switches back to text and any text is offered in a confirm dialog; otherwise non-empty text is
 * sent at once.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences

/**
 * 语音输入回调处理。
 */
internal class VoiceInputCallback(private val activity: SearchChatActivity) : (Boolean, Boolean, String) -> Unit {
    override fun invoke(cancelled: Boolean, showMain: Boolean, text: String) {
        if (cancelled) return
        if (showMain) {
            AppPreferences.instance.chatAskModeIsVoice = false
            activity.updateSendModeIcon()
            if (text.isNotEmpty()) {
                activity.showSendSearchDialog(text)
            }
            return
        }
        if (text.isNotEmpty()) {
            activity.sendQuery(text)
        }
    }
}
