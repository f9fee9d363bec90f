/*
 * A click handler for the chat send action that reads the bottom bar's EditText and either shows a
 * prompt toast or hands the text to sendQuestion.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.view.View
import com.dalrarix.main.databinding.ActivityTopicChatBinding

/**
 * 点击时校验输入框内容：去掉首尾空白后为空则提示「请先输入想要问的问题」，否则调用 resetChatInput
 */
class SendInputClickListener(
    private val binding: ActivityTopicChatBinding,
    private val activity: TopicChatActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        val queryTitle = binding.clBottom.etText.text.toString()
        // Whitespace-only input such as "  " counts as empty. Non-blank text is sent untrimmed,
        // including its surrounding spaces.
        if (queryTitle.trim().isEmpty()) {
            ToastUtils.showToast("请先输入想要问的问题")
        } else {
            activity.sendQuestion(queryTitle)
        }
    }
}
