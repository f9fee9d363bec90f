/*
 * Chooses which topic management tab to open from the latest knowledge statistics. Only the
 * audio/video tab is gated behind the file-view permission.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.latestValue

/**
 * 有音视频时 currentIndex=3，需校验 canViewKnowledgeList 权限，失败则提示「岛主暂未开放查看文件」；否则 currentIndex=0 直接打开
 */
class ViewFileOrVideoAction(private val activity: TopicChatActivity) : () -> Unit {
    override fun invoke() {
        activity.topicViewModel.let { vm ->
            val videoAudioCount = vm.knowledgeStatFlow.latestValue()?.videoAudioCount ?: 0
            var currentIndex = 0
            // A null latest value counts as 0. For example, a videoAudioCount of 2 selects index 3
            // and requires permission, while 0 opens index 0 with no check.
            if (videoAudioCount > 0) currentIndex = 3
            if (currentIndex == 0) {
                activity.toTopicManagePage(currentIndex)
            } else {
                if (vm.hasFilePermission { it.canViewKnowledgeList }) {
                    activity.toTopicManagePage(currentIndex)
                } else {
                    activity.showToast("岛主暂未开放查看文件")
                }
            }
        }
    }
}
