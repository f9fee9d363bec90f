/*
 * Editor-action listener that sends on any IME action or key event by clicking the send button,
 * and always reports the event as handled.
 */
package com.dalrarix.main.ui.dialog

import android.view.KeyEvent
import android.widget.TextView
import com.dalrarix.main.databinding.LayoutSendSearchBinding

internal class ImeSendKeyListener(private val binding: LayoutSendSearchBinding) : (TextView, Int, KeyEvent?) -> Boolean {
    override fun invoke(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        binding.ivSend.performClick()
        return true
    }
}
