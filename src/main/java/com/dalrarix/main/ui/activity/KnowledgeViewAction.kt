/*
 * No-argument action that opens the manage screen at index 1 when the knowledge-list permission
 * check passes.
 */
package com.dalrarix.main.ui.activity

class KnowledgeViewAction(private val fragment: TopicIntroFragment) : () -> Unit {
    fun tryOpenKnowledgeList() {
        if (fragment.topicViewModel.hasFilePermission(KnowledgeListPermission)) {
            fragment.openManageActivity(1)
        } else {
            // Without that permission it shows a fixed toast and opens nothing.
            fragment.showToast("岛主暂未开放查看文件")
        }
    }

    override fun invoke() { tryOpenKnowledgeList() }
}
