/*
 * Shows ShareFragment on the activity's fragment manager. It passes the view model's current topic
 * id, keyword and isPastFirstPage flag, read at the moment of invocation.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.fragment.ShareFragment

/**
 * 打开 ShareFragment。
 */
class OpenFragmentAction(private val activity: TopicChatActivity) : () -> Unit {
    override fun invoke() {
        ShareFragment.show(
            activity.supportFragmentManager,
            activity.topicViewModel.currentTopicId,
            activity.topicViewModel.keyword,
            activity.topicViewModel.isPastFirstPage
        )
    }
}
