package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集选中文件ID
 * 作用：删除操作触发时，提交选中文件的 ID 列表
 */
class SelectedIdsCollector(
    private val fragment: KnowledgeBaseFragment
) : FlowCollector<Boolean> {

    // 收集 Flow 发射的新值（此处为 Boolean 类型：是否触发删除）
    override suspend fun emit(value: Boolean) {
        submitSelectedIds(value)
    }

    // 提交选中ID的逻辑
    private suspend fun submitSelectedIds(value: Boolean) {
        if (value) {
            // 1. 获取 ViewModel 实例和当前选中的文件
            val knowledgeVM = fragment.viewModel
            // The fragment's file list is the selection; an empty selection still calls
            // deleteTopicFile, with an empty id list.
            val fileContents = fragment.fileContents

            // 2. 提取每个 FileContent 的 id 组成 List<String> 并提交删除
            val ids = fileContents.map { it.id }
            knowledgeVM.deleteFiles(fileContents)
        }
    }
}
