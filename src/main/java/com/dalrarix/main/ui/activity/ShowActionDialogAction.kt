/*
 * No-argument action that builds a TopicRecentUpdateDialog from the fragment's activity and topic
 * view model and shows it.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.TopicRecentUpdateDialog

class ShowActionDialogAction(private val fragment: TopicIntroFragment) : () -> Unit {
    fun showActionDialog() {
        TopicRecentUpdateDialog(fragment.requireActivity(), fragment.topicViewModel).show()
    }

    override fun invoke() { showActionDialog() }
}
