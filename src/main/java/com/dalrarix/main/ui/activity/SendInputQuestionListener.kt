/*
 * Click listener that sends the text typed in etText as a query and refuses blank input with a
 * toast.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.view.View
import com.dalrarix.main.databinding.ActivitySearchChatBinding

class SendInputQuestionListener(
    private val binding: ActivitySearchChatBinding,
    private val activity: SearchChatActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        sendInputQuestion(view)
    }

    fun sendInputQuestion(view: View) {
        val value = binding.etText.text.toString()
        // Whitespace-only text counts as empty, but non-blank text is sent untrimmed, so "  hi "
        // goes out with its spaces.
        if (value.trim().isEmpty()) {
            ToastUtils.EventBusHelper.show("\u8bf7\u5148\u8f93\u5165\u60f3\u8981\u95ee\u7684\u95ee\u9898")
            return
        }
        activity.sendQuery(value)
    }
}
