package com.dalrarix.main.ui.fragment

/**
 * 加载更多协程执行器
 * 作用：将 Adapter 中的完整数据集同步到 ViewModel 的 Flow 中（用于加载更多场景）
 */
internal class LoadMoreCoroutine(
    private val fragment: KnowledgeBaseFragment
) {
    /**
     * 执行逻辑：
     * 1. 获取 ViewModel
     * 2. 获取 ViewModel 的文件内容流（getFileContentsFlow3()）
     * 3. 从 Adapter 中获取完整数据（getData()）
     * 4. 将完整数据发射到 ViewModel 的 Flow（emit）
     */
    suspend operator fun invoke() {
        // 1. 获取 ViewModel
        val knowledgeVM = fragment.viewModel
        // 2. 获取 ViewModel 的文件内容流
        val fileContentsFlow3 = knowledgeVM.fileContentsFlow3
        // 3. 从 Adapter 中获取完整数据
        val fullData = fragment.adapter.data
        // 4. 将完整数据同步到 ViewModel
        fileContentsFlow3.emit(fullData)
    }
}
