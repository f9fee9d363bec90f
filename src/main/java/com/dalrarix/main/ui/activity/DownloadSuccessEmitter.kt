/*
 * Each call emits a newly created empty ArrayList on the view model's fileContentsFlow3, and it
 * must run in a coroutine.
 */
package com.dalrarix.main.ui.activity

/**
 * 下载成功后向 fileContentsFlow3 发射空列表。
 */
internal class DownloadSuccessEmitter(
    private val activity: TopicInfoActivity,
) {
    suspend fun emitEmptyList() {
        activity.mViewModel.fileContentsFlow3.emit(arrayListOf())
    }
}
