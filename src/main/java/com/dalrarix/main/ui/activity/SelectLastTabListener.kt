/*
 * Click handler that selects the last title-bar tab and then clears the chat fragment's selection.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivityTopicChatBinding

private class SelectLastTabListener(
    private val binding: ActivityTopicChatBinding,
    private val act: TopicChatActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.titleBar.tabLayout.run {
            // With no tabs the index is -1, so getTabAt gives null and no tab is selected.
            getTabAt(this.tabCount - 1)?.select()
        }
        act.chatFragment.clearSelection()
    }

}
