/*
 * Vibrates, asks the view model to stop the answer for the last chat item, then dismisses the
 * dialog if one was given.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import com.dalrarix.main.utils.VibrationHelper
import com.dalrarix.network.bean.SearchMessage

class SendSelectedMessageAction(
    private val activity: SearchChatActivity
) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        sendSelectedMessage(dialog)
    }

    fun sendSelectedMessage(dialog: Dialog?) {
        VibrationHelper.vibrate()
        // An empty list skips stopAnswer, while vibration and dismissal still happen.
        activity.chatAdapter.items.lastOrNull()?.let { message: SearchMessage -> activity.mViewModel.stopAnswer(message) }
        dialog?.dismiss()
    }
}
