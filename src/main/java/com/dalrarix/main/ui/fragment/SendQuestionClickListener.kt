/*
 * Sends the typed question through the fragment, but refuses input that is empty or only
 * whitespace.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.main.databinding.FragmentTopicChatBinding

class SendQuestionClickListener(private val binding: FragmentTopicChatBinding, private val fragment: TopicChatFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        onSendClick(view)
    }
    private fun onSendClick(view: View) {
        val inputText: String = binding.etText.text.toString()
        // The trim is used only for this check; the untrimmed text is what gets sent.
        if (inputText.trim().isEmpty()) {
            toast.ToastUtils.showToast("请先输入想要问的问题")
            return
        }
        fragment.sendMessage(inputText)
    }
}
