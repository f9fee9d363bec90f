/*
 * Opens the manage screen at index 3 when the latest knowledge stats report a positive
 * videoAudioCount, gated by the file-list permission. Otherwise it opens index 0 without any
 * check.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.latestValue

class VideoAudioViewAction(private val fragment: TopicIntroFragment) : () -> Unit {
    fun tryOpenAudioList() {
        // A missing stat counts as zero: a null value or a count of 0 gives position 0, and a
        // count of 2 gives position 3.
        val position = if ((fragment.topicViewModel.getKnowledgeStatFlow().latestValue()?.videoAudioCount ?: 0) > 0) 3 else 0
        if (position == 0) {
            fragment.openManageActivity(position)
        } else {
            // 与文件列表使用相同的权限校验
            if (fragment.topicViewModel.hasFilePermission(KnowledgeListPermissionCheck)) {
                fragment.openManageActivity(position)
            } else {
                fragment.showToast("岛主暂未开放查看文件")
            }
        }
    }

    override fun invoke() { tryOpenAudioList() }
}
