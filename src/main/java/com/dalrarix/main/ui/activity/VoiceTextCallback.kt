/*
 * Receives the voice input result and, unless it was cancelled or the text is empty, emits the
 * text paired with the edit-text flag to the view model's voice flow on the lifecycle scope.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 语音输入结束后，把识别文本回传给 ViewModel。
 */
internal class VoiceTextCallback(
    private val activity: SearchResultActivity,
) : (Boolean, Boolean, String) -> Unit {

    override fun invoke(cancelled: Boolean, isEditText: Boolean, text: String) {
        if (cancelled || text.isEmpty()) {
            return
        }
        activity.lifecycleScope.launch {
            activity.mViewModel.voiceTextFlow().emit(isEditText to text)
        }
    }
}
