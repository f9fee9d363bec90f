/*
 * Shows a list of editable question texts, each with a delete icon, and reports edits and
 * deletions by position through two callbacks. Each EditText keeps its current watcher in its tag,
 * so a recycled row can drop the old watcher before it is bound again.
 */
package com.dalrarix.main.adapter

import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.ViewUtils
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemTopicQuestionEditBinding
import res.IconRes
import drawable.DrawableBuilder

class QuestionEditAdapter : HeaderFooterAdapter<String, ItemTopicQuestionEditBinding>() {

    var textChangeListener: ((position: Int, text: String) -> Unit)? = null
    var deleteListener: ((position: Int) -> Unit)? = null


    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicQuestionEditBinding {
        val binding = ItemTopicQuestionEditBinding.inflate(layoutInflater, parent, false)
        // The input background is built once per created holder, not on every bind.
        binding.etQuestion.background = DrawableBuilder.create(
            color = ResourceUtils2.getColor(ColorIds.inputBackground),
            cornerSize = ViewUtils.dpToPx(10),
            strokeColor = ResourceUtils2.getColor(IconRes.inputStroke),
            strokeSize = ViewUtils.dpToPx(1),
        )
        return binding
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicQuestionEditBinding>,
        item: String?,
        position: Int
    ) {
        if (item == null)
            return
        val binding = holder.binding
        (binding.etQuestion.tag as? TextWatcher)?.let {
            binding.etQuestion.removeTextChangedListener(it)
        }
        binding.etQuestion.setText(item)
        // Reports the trimmed text with the position read at edit time; null text becomes an empty
        // string, and the delete icon hides once the trimmed text is empty.
        binding.etQuestion.doAfterTextChanged { val name = it?.trim()?.toString()?:""
            textChangeListener?.invoke(holder.absoluteAdapterPosition, name)
            binding.ivDelete.setVisibleOrGone(name.isNotEmpty())
        }.also {
            binding.etQuestion.tag=it
        }
        // Uses the untrimmed item, so an item of two spaces shows the icon until the first edit
        // hides it.
        binding.ivDelete.setVisibleOrGone(item.isNotEmpty())
        binding.ivDelete.setOnThrottledClick { deleteListener?.invoke(holder.absoluteAdapterPosition) }
    }

}
