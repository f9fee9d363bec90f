/*
 * Dialog callback that stops the view model's answer for its latest message, then dismisses the
 * dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

class ConfirmDeleteHandler(private val activity: TopicChatActivity) : (Dialog?) -> Unit {
    fun removeLatestMessage(dialog: Dialog?){
        // With no messages, nothing is stopped, but the dismissal below still runs.
        activity.topicViewModel.messagesFlow.value.lastOrNull()?.let { message->
            activity.topicViewModel.stopAnswer(message)
        }
        dialog?.dismiss()
    }
    override fun invoke(dialog: Dialog?) {
        removeLatestMessage(dialog)
    }
}
