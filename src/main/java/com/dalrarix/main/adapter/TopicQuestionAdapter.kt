/*
 * Lists question strings, each with a small rounded dot and a divider under every row except the
 * last; a click passes the question text to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemTopicQuestionBinding
import drawable.DrawableBuilder

class TopicQuestionAdapter : HeaderFooterAdapter<String, ItemTopicQuestionBinding>() {

    var onItemClick: ((String) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicQuestionBinding {
        // The dot background is the same for every row, so it is built once per created holder
        // rather than on each bind, with a 3dp corner radius.
        return ItemTopicQuestionBinding.inflate(layoutInflater, parent, false).apply {
            vDot.background =
                DrawableBuilder.createRounded(ResourceUtils2.getColorInt(ColorIds.questionDot), dp(3))
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicQuestionBinding>,
        item: String?,
        position: Int
    ) {
        item ?: return
        holder.binding.apply {
            tvQuestion.text = item
            // lastIndex is size minus one, so with three questions only positions 0 and 1 show a
            // divider; this relies on bindItem positions matching data indices.
            vDivider.setVisibleOrGone(position != data.lastIndex)
            root.setSafeClickListener {
                onItemClick?.invoke(item)
            }
        }
    }
}
