/*
 * Editor-action handler that clicks the send button for every action id and key event. It returns
 * true, so the event counts as consumed.
 */
package com.dalrarix.main.ui.activity

import android.view.KeyEvent
import android.widget.TextView
import com.dalrarix.main.databinding.ActivityTopicChatBinding

internal class SendOnEditorActionListener(
    private val binding: ActivityTopicChatBinding
) : (TextView?, Int, KeyEvent?) -> Boolean {
    override fun invoke(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        binding.clBottom.ivSend.performClick()
        return true
    }
}
