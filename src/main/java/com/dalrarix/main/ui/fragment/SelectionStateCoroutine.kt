package com.dalrarix.main.ui.fragment

/**
 * 选择状态协程执行器
 * 作用：将激活信号发射到 KnowledgeBaseViewModel 的 Flow 中
 */
internal class SelectionStateCoroutine(
    private val fragment: KnowledgeBaseFragment
) {
    /**
     * 执行逻辑：
     * 1. 获取 KnowledgeBaseViewModel
     * 2. 从 ViewModel 中获取对应的 Flow（getCollapsedFlow()）
     * 3. 将激活信号 (true) 发射到该 Flow
     */
    suspend operator fun invoke() {
        (fragment.viewModel.
        collapsedFlow).emit(true)
    }
}
