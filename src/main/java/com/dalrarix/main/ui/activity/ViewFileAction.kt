/*
 * Opens the topic management page at index 1 only when the view model's permission check, given a
 * selector for canViewKnowledgeList, passes.
 */
package com.dalrarix.main.ui.activity

/**
 * 查看文件：校验 canViewKnowledgeList 权限，有则 openTopicManage(1)，无则提示「岛主暂未开放查看文件」
 */
class ViewFileAction(private val activity: TopicChatActivity) : () -> Unit {
    override fun invoke() {
        activity.topicViewModel.let { vm ->
            if (vm.hasFilePermission { it.canViewKnowledgeList }) {
                activity.toTopicManagePage(1)
            } else {
                activity.showToast("岛主暂未开放查看文件")
            }
        }
    }
}
