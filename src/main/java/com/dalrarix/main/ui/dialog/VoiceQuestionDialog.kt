package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.ConfirmDialogBuilder
import com.dalrarix.common.model.Search
import com.dalrarix.main.ui.activity.SearchChatActivity

/** A question extracted from a recording: asking it opens a voice search chat on it. */
class VoiceQuestionDialog(activity: FragmentActivity, question: String) {
    private val builder = ConfirmDialogBuilder(activity)
        .setTitle("问题")
        .setMessage(question)
        .setConfirmText("去提问")
        .setOnCancel { it?.dismiss() }
        .setOnConfirm {
            it?.dismiss()
            SearchChatActivity.start(activity, Search.Chat(title = question, isFormVoice = true))
        }
        .build()

    fun showDialog() = builder.show()
}
