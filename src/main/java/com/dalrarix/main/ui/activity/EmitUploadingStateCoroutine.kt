package com.dalrarix.main.ui.activity

/**
 * 发射状态协程
 */
class EmitUploadingStateCoroutine(
    private val activity: FileListActivity
) {
    /**
     * Emits true into loadingState2, so it must run inside a coroutine.
     */
    suspend fun run() {
        // 向 ViewModel 的状态流发射 true
        activity.viewModel.loadingFlow2.emit(true)
    }
}
