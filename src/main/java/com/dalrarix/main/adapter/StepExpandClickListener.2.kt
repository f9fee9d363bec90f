/*
 * Toggles a message's step list on click. It finds the holder through the root view's tag, flips
 * the item's expand flag, and shows or hides the list with a matching arrow rotation.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.LayoutTopicChatBinding

class StepExpandClickListener(
    private val binding: LayoutTopicChatBinding,
    private val adapter: TopicChatAdapter
) : (View) -> Unit {
    fun toggleStepExpand(view: View) {
        val holder = binding.root.tag as? BindingViewHolder<*> ?: return
        val item = adapter.getMessageAt(holder.absoluteAdapterPosition) ?: return
        // Only an explicit false expands the list; a true or null value collapses it and stores
        // false.
        val willExpand = item.isStepExpand == false
        binding.rvSteps.setVisibleOrGone(willExpand)
        binding.ivStepExpand.animate().rotation(if (willExpand) -180f else 0f).start()
        item.isStepExpand = willExpand
    }

    override fun invoke(view: View) {
        toggleStepExpand(view)
    }

}
