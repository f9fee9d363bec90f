/*
 * Toggles the step list of the tapped message: it shows or hides the steps, rotates the arrow and
 * stores the new state on the message.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ItemSearchChatBinding

internal class StepExpandClickListener(
    private val binding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        ((binding.root.getTag() as? Int)?.let { adapter.findMessage(it) })?.let { item ->
            val isExpanded = (item.isStepExpand == false)
            binding.rvSteps.setVisibleOrGone(isExpanded)
            binding.ivStepExpand.animate()
                .rotation(if (isExpanded) -180f else 0f)
                .start()
            item.isStepExpand = isExpanded
        }
    }
}
