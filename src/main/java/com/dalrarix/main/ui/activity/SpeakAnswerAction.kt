/*
 * Picks textAnswer, or answer when textAnswer is empty, and passes it to the activity's
 * isInputLocked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

class SpeakAnswerAction(
    private val item: SearchMessage,
    private val activity: SearchChatActivity
) : () -> Unit {
    override fun invoke() {
        speakAnswer()
    }

    fun speakAnswer() {
        var text = item.textAnswer.ifEmpty { item.answer }
        // Nothing happens while the view model reports speaking or when both texts are empty.
        if (!activity.mViewModel.isSpeaking() && text.isNotEmpty()) {
            activity.isInputLocked(text)
        }
    }
}
