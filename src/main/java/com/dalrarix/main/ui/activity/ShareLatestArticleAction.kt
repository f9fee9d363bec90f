/*
 * Click handler for the latest-article banner: hides it, clears the view model's latest article,
 * then opens that article with its editable and local flags read from the view model at click
 * time.
 */
package com.dalrarix.main.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout
import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.ItemTopicChatInfoBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.NewArticleItem

/**
 * 打开最新文章点击的 Action, 捕获 binding、fragment、item
 */
internal class ShareLatestArticleAction(
    private val binding: ItemTopicChatInfoBinding,
    private val fragment: TopicIntroFragment,
    private val item: NewArticleItem
) : (ConstraintLayout) -> Unit {

    override fun invoke(layout: ConstraintLayout) {
        // The clicked layout argument is unused; the banner is hidden through the captured
        // binding.
        binding.clLatestArticle.gone()
        fragment.topicViewModel.clearLatestArticle()
        TopicHelper.openMilkdownArticle(
            context = fragment.requireActivity(),
            id = item.id,
            title = item.title,
            editable = fragment.topicViewModel.isPastFirstPage,
            isLocal = fragment.topicViewModel.hasDisplayMoment()
        )
    }
}
