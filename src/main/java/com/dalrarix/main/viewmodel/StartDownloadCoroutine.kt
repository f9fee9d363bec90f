/*
 * Starts a download of url into downloadFile and passes each download state it emits to a new
 * DownloadStateCollector for the given TopicViewModel.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.download.DownloadManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 开始下载协程
 */
class StartDownloadCoroutine(
    private val url: String,
    private val downloadFile: File,
    private val viewModel: TopicViewModel
) {
    /**
     * Returns at once, because launchIn runs the collection as a job in scope, and cancelling that
     * scope stops it.
     */
    fun invoke(scope: CoroutineScope) {
        DownloadManager.downloadFile(url, downloadFile, true)
            .onEach { state ->
                // 收集下载状态
                DownloadStateCollector(viewModel).collect(state)
            }
            .launchIn(scope)
    }
}
