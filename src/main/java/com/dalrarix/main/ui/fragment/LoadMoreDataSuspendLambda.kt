/*
 * Emits true into the view model's loadingMoreState and does nothing else.
 */
package com.dalrarix.main.ui.fragment

private suspend fun KnowledgeBaseFragment.`加载更多数据$lambda$17`() {
    viewModel.loadingMoreState.emit(true)
}
