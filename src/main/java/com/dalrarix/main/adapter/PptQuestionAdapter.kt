/*
 * Lists page questions with their markdown answers, creation date and a delete icon. createBinding
 * inflates each row once and attaches a dark-mode markdown style sheet to its answer view, so
 * recycled rows keep the sheet without adding it again on each bind. bindItem then fills in the
 * question data. Delete taps go to questionClickListener, which can be set directly or through
 * setOnDeleteListener.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.databinding.ItemPptQuestionBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.PageQuestions

class PptQuestionAdapter : HeaderFooterAdapter<PageQuestions, ItemPptQuestionBinding>() {

    /**
     * Called with the item and its adapter position when that item's delete icon is tapped.
     */
    var questionClickListener: ((PageQuestions, Int) -> Unit)? = null

    /** The delete icon of an item was tapped. */
    fun setOnDeleteListener(listener: (PageQuestions, Int) -> Unit) {
        questionClickListener = listener
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemPptQuestionBinding {
        val binding = ItemPptQuestionBinding.inflate(layoutInflater, parent, false)
        return binding.apply {
            mvAnswer.addStyleSheet(
                MarkdownStyleSheet(
                    fontSize = 14,
                    textColor = "#FFFFFFCC",
                    darkMode = true
                )
            )
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemPptQuestionBinding>,
        questions: PageQuestions?,
        position: Int
    ) {
        // A null item leaves the row as it was.
        questions ?: return
        holder.binding.apply {

            val topMarginInDp = 16 // 修改为你需要的dp值
            // The root's layout params must support margins, or this cast throws.
            val params = root.layoutParams as ViewGroup.MarginLayoutParams
            // dp converts the 16 dp value to pixels for the screen density, and the margin is
            // applied again on every bind.
            params.topMargin = dp(topMarginInDp)
            root.layoutParams = params

            ivDelete.setSafeClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so it reflects
                // any moves since the row was bound.
                questionClickListener?.invoke(questions, holder.adapterPosition)
            }

            tvQuestion.text = questions.question
            mvAnswer.loadMarkdown(
                questions.answer, mapOf(
                    "CODE_LANGUAGES" to "[]",
                    "isAppendEnd" to "true",
                )
            )

            // Formatting of createTime is left entirely to TimeUtils.formatDate.
            tvDate.text = TimeUtils.formatDate(questions.createTime)

        }
    }

}
