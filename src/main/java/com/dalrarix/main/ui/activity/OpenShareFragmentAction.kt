/*
 * No-argument action that shows ShareFragment in the parent fragment manager, passing the topic
 * id, keyword and isPastFirstPage from the view model.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.fragment.ShareFragment

class OpenShareFragmentAction(private val fragment: TopicIntroFragment) : () -> Unit {
    fun openShareSheet() {
        ShareFragment.show(
            fragment.parentFragmentManager,
            fragment.topicViewModel.getCurrentTopicId(),
            fragment.topicViewModel.keyword,
            fragment.topicViewModel.isPastFirstPage
        )
    }

    override fun invoke() { openShareSheet() }
}
