/*
 * Binds question and answer pairs to a row that shows the answer as Markdown. Each bind hands weak
 * references to the row's markdown, empty and shimmer views back to the PptQa item, so other code
 * can update the row without keeping it alive. Each bind also hides the shimmer and cancels the
 * pending reveal stored in its tag. It then schedules a new reveal one second later that shows the
 * shimmer only if the question has ended and no answer has arrived yet.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.LayoutPptQaBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.network.params.PptQa
import java.lang.ref.WeakReference

class PptQaAdapter : HeaderFooterAdapter<PptQa, LayoutPptQaBinding>() {

    override fun bindItem(holder: BindingViewHolder<LayoutPptQaBinding>, item: PptQa?, position: Int) {
        // A null item leaves the row exactly as its previous bind left it, including any scheduled
        // shimmer.
        item ?: return
        holder.binding.run {

            tvTitle.text = item.question
            // 有问题时显示问题布局
            llQuestion.setVisibleOrGone(item.question.isNotEmpty())
            // 有回答时显示回答布局
            llAnswer.setVisibleOrGone(item.answerHtml.isNotEmpty())
            // An empty answer skips loading and relies on llAnswer being hidden instead.
            if (item.answerHtml.isNotEmpty()) markdownView.loadMarkdown(item.answerHtml, false, false)

            // 保存视图的弱引用到数据项
            item.webView = WeakReference(markdownView)
            item.emptyView = WeakReference(emptyView)
            item.shimmerLayout = WeakReference(shimmerLayout)
            // Hiding first keeps a recycled row from carrying over the shimmer state of the item
            // it showed before.
            shimmerLayout.setVisibleOrGone(false)
            (shimmerLayout.tag as? Runnable)?.let { shimmerLayout.removeCallbacks(it) }
            // The check runs when the delay expires, so an answer that arrives within the second
            // prevents the shimmer; a null isQuestionEnd counts as not ended.
            val showShimmer = Runnable {
                if(item.isQuestionEnd == true && item.answerHtml.isEmpty()){
                    shimmerLayout.show()
                }
            }
            // Keeping the runnable in the view's tag lets the next bind of this same view cancel
            // it before it fires for the wrong item.
            shimmerLayout.tag = showShimmer
            shimmerLayout.postDelayed(showShimmer, 1000)
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): LayoutPptQaBinding {
        val binding = LayoutPptQaBinding.inflate(layoutInflater, parent, false)

        // 初始化 MarkdownView
        binding.markdownView.setStyleSheet(MarkdownStyleSheet(18, useScaledHeadings = false,
            textColor = "#ffffff", true))
        // Options are set once per inflated row, so every later bind reuses this configuration.
        binding.markdownView.setOptions(mutableMapOf<String, String>().apply {
            this["shouldAddExtraOptions"] = "false"
        })
        return binding
    }
}
