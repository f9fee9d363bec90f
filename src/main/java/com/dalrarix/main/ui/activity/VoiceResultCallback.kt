/*
 * Handles speech recognition results for the topic chat screen. The recognized text is either
 * moved into the typed input or sent straight away as a question.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.AppPreferences
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 语音输入结果回调：
 * - showSearchPage 为 true 时不处理
 * - isToTextMode 为 true 时切回文字输入，填入识别文字，100ms 后点击 tvInput
 * - 否则识别文字非空时直接 resetChatInput
 */
class VoiceResultCallback(private val activity: TopicChatActivity) : (Boolean, Boolean, String) -> Unit {
    override fun invoke(showSearchPage: Boolean, isToTextMode: Boolean, word: String) {
        if (showSearchPage) {
            return
        } else {
            if (isToTextMode) {
                // Text mode is saved in AppPreferences before the UI refresh. An empty word leaves
                // the existing input text untouched.
                AppPreferences.chatAskModeIsVoice = false
                activity.updateSendModeUi()
                val b = activity.mBinding
                if (word.length > 0) {
                    b.clBottom.etText.setText(word)
                }
                // The delayed click on tvInput runs in lifecycleScope, so it is cancelled if the
                // activity is destroyed before the 100 ms pass.
                activity.lifecycleScope.launch {
                    delay(100)
                    activity.mBinding.clBottom.tvInput.performClick()
                }
            } else {
                // In voice mode, an empty result sends nothing and gives no feedback.
                if (word.length > 0) {
                    activity.sendQuestion(word)
                }
            }
        }
    }
}
