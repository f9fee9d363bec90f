/*
 * Clears the keyboard and input state, hides the soft keyboard from the text field after a delay,
 * then selects the title bar's last tab.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.hideKeyboardDelayed
import com.dalrarix.main.databinding.ActivityTopicChatBinding

/**
 * 重置输入状态，并选中最后一个tab
 */
private class ResetInputAction(
    private val act: TopicChatActivity,
    private val binding: ActivityTopicChatBinding
) : () -> Unit {
    override fun invoke() {
        act.keyboardState.reset()
        act.resetInputState()
        binding.clBottom.etText.hideKeyboardDelayed()
        binding.titleBar.tabLayout.run {
            getTabAt(tabCount - 1)?.select()
        }
    }
}
