package com.dalrarix.main.ui.fragment

/**
 * 文件列表同步协程执行器
 * 作用：将 Fragment 中的文件内容列表同步到 ViewModel 的 Flow 中。
 */
internal class FileListSyncCoroutine(
    private val fragment: KnowledgeBaseFragment
) {
    /**
     * 执行逻辑：
     * 1. 获取 ViewModel
     * 2. 获取 ViewModel 的文件内容流（getFileContentsFlow()）
     * 3. 从 Fragment 获取当前的文件列表（getFileContents()）
     * 4. 将列表发射到 ViewModel 的 Flow 中（emit）
     */
    suspend operator fun invoke() {
        // 1. 获取 ViewModel
        val knowledgeVM = fragment.viewModel
        // 2. 获取 ViewModel 的文件内容流
        val fileContentsFlow = knowledgeVM.fileContentsFlow
        // 3. 从 Fragment 获取当前的文件列表
        val fileContents = fragment.fileContents
        // 4. 将列表同步到 ViewModel
        fileContentsFlow.emit(fileContents)
    }
}
