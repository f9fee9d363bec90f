/*
 * Clears the fragment's and the adapter's selection and redraws the whole list whenever a non-null
 * empty file list arrives. Null or non-empty lists are ignored, so the selection survives ordinary
 * list updates.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.flow.FlowCollector

internal class FileListEmptyCollector(
    private val fragment: KnowledgeBaseFragment // 持有外部 Fragment 引用
) : FlowCollector<List<FileContent>?> {

    // 收集 Flow 发射的新值（此处为 List<FileContent>）
    override suspend fun emit(value: List<FileContent>?) {
        onFileListUpdated(value)
    }

    // 文件列表更新处理逻辑
    private suspend fun onFileListUpdated(fileContents: List<FileContent>?) {
        if (fileContents != null && fileContents.isEmpty()) {
            // 列表为空时，清空外部 Fragment 和适配器的选中数据
            fragment.fileContents = ArrayList()
            fragment.adapter.selectedFiles.clear()
            fragment.adapter.notifyDataSetChanged()
        }
    }
}
