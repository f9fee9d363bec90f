/*
 * Click handler that forwards a tap to the fragment's onTitleClick.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.main.databinding.ItemTopicChatInfoBinding

class IslandInfoClickListener(
    private val binding: ItemTopicChatInfoBinding,
    private val fragment: TopicIntroFragment
) : (View) -> Unit {
    fun onIslandInfoClick(it: View) {
        // It acts only while groupIslandInfo is visible, so a tap on the hidden group does
        // nothing.
        if (binding.groupIslandInfo.isVisible) {
            fragment.onTitleClick()
        }
    }

    override fun invoke(view: View) { onIslandInfoClick(view) }
}
