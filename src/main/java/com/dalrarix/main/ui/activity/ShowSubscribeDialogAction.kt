/*
 * Opens the moment-posting dialog for the current topic only for a subscriber, the owner or a
 * cooperator; anyone else gets a toast.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.unwrap
import com.dalrarix.main.ui.dialog.SendTopicMomentFragment

internal class ShowSubscribeDialogAction(
    private val act: TopicChatActivity
) : () -> Unit {
    override fun invoke() {
        val viewModel = act.topicViewModel
        val subjectData = viewModel.subjectFlow.unwrap()?.data
        // Each check compares with true, so missing subject data or permission counts as not
        // allowed.
        if (subjectData?.permission?.subscribed == true
            || subjectData?.owner == true
            || subjectData?.permission?.cooperator == true
        ) {
            // isUser is true only while the view model is not generating.
            SendTopicMomentFragment.show(
                fm = act.supportFragmentManager,
                topicId = viewModel.currentTopicId,
                isUser = !viewModel.isGenerating2(),
                callback = DialogResultCallback(act)
            )
        } else {
            act.showToast("订阅后向岛主提问")
        }
    }
}
