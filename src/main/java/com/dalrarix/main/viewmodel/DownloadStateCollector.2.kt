package com.dalrarix.main.viewmodel

import com.dalrarix.network.download.DownloadState

/**
 * 下载状态收集器
 */
class DownloadStateCollector(
    private val viewModel: TopicViewModel
) {
    /**
     * Forwards each state to activeTopicState; suspends for as long as that emit suspends.
     */
    suspend fun collect(state: DownloadState) {
        viewModel.activeTopicState.emit(state)
    }
}
