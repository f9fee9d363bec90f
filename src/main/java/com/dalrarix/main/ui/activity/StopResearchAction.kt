package com.dalrarix.main.ui.activity

import android.app.Dialog

/** Stopping a deep research on confirmation: the last answer stops. */
class StopResearchAction(private val activity: SearchChatActivity) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        val chat = activity.chatAdapter.getItems().lastOrNull() ?: return
        activity.mViewModel.stopAnswer(chat)
    }
}
