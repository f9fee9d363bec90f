/*
 * Shows each question string as one fully underlined line. The string is rendered to HTML by
 * MarkdownRenderer, parsed with Html.fromHtml in legacy mode and stripped of trailing newlines. It
 * is then wrapped in a SpannableString so an UnderlineSpan can cover every character, and a
 * throttled click on the row reports the text.
 */
package com.dalrarix.main.adapter

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.ItemRecommendQuestionBinding
import br.ixdavio.markdownview.MarkdownRenderer

/**
 * 推荐问题adapter
 */
class RecommendQuestionAdapter : HeaderFooterAdapter<String, ItemRecommendQuestionBinding>() {
    // 定义点击回调接口
    var onItemClickListener: ((String) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemRecommendQuestionBinding {
        return ItemRecommendQuestionBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemRecommendQuestionBinding>,
        question: String?,
        position: Int,
    ) {
        // A null item binds nothing, so a recycled row keeps its previous text and click handler.
        question ?: return
        holder.binding.apply {
            // 将问题转换为带下划线的文本
            val spannableQuestion =
                SpannableString.valueOf(
                    Html.fromHtml(
                        MarkdownRenderer.toHtml(question), Html.FROM_HTML_MODE_LEGACY
                    ).trimEnd('\n'),
                )
            // 设置下划线效果
            spannableQuestion.setSpan(
                UnderlineSpan(),
                0,
                spannableQuestion.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            tvQuestion.text = spannableQuestion
            // 设置点击事件
            root.setOnThrottledClick {
                // Reports the displayed text with its spans dropped, not the original question
                // string, and reads it at click time.
                onItemClickListener?.invoke(tvQuestion.text.toString())
            }
        }
    }
}
