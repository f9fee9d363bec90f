package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.ItemRecommendQuestionBinding
import com.dalrarix.network.params.Question

/** The questions extracted from a recording, one a row; tapping one hands it to [onItemClick]. */
class VoiceQuestionAdapter : HeaderFooterAdapter<Question, ItemRecommendQuestionBinding>() {
    var onItemClick: ((Question) -> Unit)? = null

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        ItemRecommendQuestionBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(holder: BindingViewHolder<ItemRecommendQuestionBinding>, item: Question?, position: Int) {
        item ?: return
        holder.binding.tvQuestion.text = item.question
        holder.binding.root.setOnThrottledClick { onItemClick?.invoke(item) }
    }
}
