/*
 * Applies successful delete results to the list. The fragment's selected files are removed from
 * the adapter, and the empty-state layout replaces the list if nothing remains. The selection is
 * then reset in the fragment, in the adapter and in the view model's flow. Other operations and
 * failed responses change nothing.
 */
package com.dalrarix.main.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.FragmentKnowledgeBaseBinding
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.network.model.BaseFlatResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * 监听文件删除结果的收集器
 * 用于收集删除操作结果并更新列表
 */
class FileDeletedCollector(
    private val fragment: KnowledgeBaseFragment
) : FlowCollector<Pair<FileOperation, BaseFlatResponse>> {

    // 收集 Flow 发射的新值
    override suspend fun emit(value: Pair<FileOperation, BaseFlatResponse>) {
        onFileDeleted(value)
    }

    /**
     * 处理文件删除结果，更新适配器和UI
     */
    private suspend fun onFileDeleted(result: Pair<FileOperation, BaseFlatResponse>) {
        // 仅当操作类型为 DeleteFile 且响应成功时才处理
        if (result.first == FileOperation.DeleteFile && result.second.isCodeSuc) {
            // 遍历当前选中的文件，从适配器中移除
            fragment.fileContents.forEach { fileContent ->
                fragment.adapter.removeItem(fileContent)
            }
            // 若适配器数据为空，显示空布局，隐藏列表
            if (fragment.adapter.data.isEmpty()) {
                fragment.getBinding()?.run {
                    llEmpty.show()
                    recyclerView.gone()
                }
            }
            // 清空选中状态
            fragment.fileContents = ArrayList()
            fragment.adapter.selectedFiles.clear()

            // 同步当前选中文件到 ViewModel
            fragment.lifecycleScope.launch {
                // Emitting inside a new lifecycleScope coroutine keeps this collector from
                // suspending on the view model flow; it sends the fresh empty list set just above.
                val knowledgeVM = fragment.viewModel
                knowledgeVM.getFileContentsFlow().emit(fragment.fileContents)
            }

            // Shown only on the success path; a failed delete gives no message here.
            ToastUtils.show("删除成功")
        }
    }
}
