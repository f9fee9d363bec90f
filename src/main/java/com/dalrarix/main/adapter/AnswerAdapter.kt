/*
 * Shows a recording's answered questions as rows of question, description and formatted creation
 * time, on a list base that also takes headers and footers. The page supplies onItemClick and
 * onDeleteClick, and each row's taps hand that row's item to them.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.ItemVoiceAnswerQaBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.SearchParams.AnswerContentItem

class AnswerAdapter : HeaderFooterAdapter<AnswerContentItem, ItemVoiceAnswerQaBinding>() {

    /**
     * Both callbacks are read when a tap happens, not when the row is bound, so setting them after
     * rows are bound still takes effect; while null, a tap does nothing.
     */
    var onItemClick: ((AnswerContentItem) -> Unit)? = null
    var onDeleteClick: ((AnswerContentItem) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemVoiceAnswerQaBinding.inflate(layoutInflater, parent, false)

    fun setList(list: Collection<AnswerContentItem>?, silent: Boolean = false) = setData(list, silent)

    override fun bindItem(
        holder: BindingViewHolder<ItemVoiceAnswerQaBinding>,
        item: AnswerContentItem?,
        position: Int
    ) {
        // A null item leaves the row as it was, including its earlier texts and listeners.
        item ?: return
        holder.binding.apply {
            tvDelete.setOnThrottledClick { onDeleteClick?.invoke(item) }
            tvTitle.text = item.question
            tvContent.text = item.description
            tvTime.text = TimeUtils.formatTimestamp(item.createTime)
            root.setOnThrottledClick { onItemClick?.invoke(item) }
        }
    }


}
