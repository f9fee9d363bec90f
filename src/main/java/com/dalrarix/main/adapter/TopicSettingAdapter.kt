/*
 * Binds knowledge bases into topic rows or group rows, choosing by the binding type the holder
 * carries. A topic row shows the name, uses the selected color and a visible check when its
 * position equals selectedIndex, and passes its item to onItemClick when clicked. A group row only
 * shows the name and has no click handling.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemTopicSettingBinding
import com.dalrarix.main.databinding.ItemTopicSettingGroupBinding
import com.dalrarix.network.params.KnowledgeBase
import res.ColorRes

class TopicSettingAdapter : HeaderFooterAdapter<KnowledgeBase, ViewBinding>() {

    var onItemClick: ((KnowledgeBase) -> Unit)? = null

    /**
     * -1 matches no position, so nothing is checked until a caller sets it; clicking a row does
     * not change it here.
     */
    var selectedIndex: Int = -1

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        item: KnowledgeBase?,
        position: Int
    ) {
        item ?: return
        when (val binding = holder.binding) {
            is ItemTopicSettingBinding -> binding.apply {
                tvTopic.text = item.name
                tvTopic.setTextColor(ResourceUtils2.getColorInt(if (selectedIndex == position) ColorRes.selectedText else ColorRes.unselectedTopicText))
                ivCheck.setVisibleOrGone(selectedIndex == position)

                root.setSafeClickListener {
                    onItemClick?.invoke(item)
                }
            }

            is ItemTopicSettingGroupBinding -> binding.apply {
                tvGroup.text = item.name
            }
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        // Every holder created here gets a topic-row binding, which bindItem handles in its first
        // branch.
        return ItemTopicSettingBinding.inflate(layoutInflater, parent, false)
    }
}
