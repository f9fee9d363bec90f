/*
 * Turns download states into a numeric progress code on the search view model: 0 while in
 * progress, 1 on success and 2 on error. On success it also stores the constructor's file as the
 * temp file. The outer class is a flow collector whose emit forwards to handleState. The nested
 * topic variant instead passes each raw state into the topic view model's active-topic flow.
 */
package com.dalrarix.main.viewmodel

import android.util.Log
import com.dalrarix.network.download.DownloadState
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

internal class DownloadStateCollector(
    private val viewModel: SearchViewModel,
    private val file: File
) : FlowCollector<DownloadState> {

    suspend fun handleState(value: DownloadState) {
        when (value) {
            is DownloadState.InProgress -> {
                // Every InProgress update writes 0, so the actual progress value appears only in
                // the log.
                viewModel.progressLiveData.value = 0
                Log.d("~~~", "download in progress: ${value.progress}.")
            }
            is DownloadState.Success -> {
                viewModel.progressLiveData.value = 1
                // The file is handed to the view model only after a successful download.
                viewModel.setTempFile(file)
                Log.d("~~~", "download finished.")
            }
            is DownloadState.Error -> {
                viewModel.progressLiveData.value = 2
                Log.d("~~~", "download error: ${value.throwable}.")
            }
        }
    }

    override suspend fun emit(value: DownloadState) {
        handleState(value)
    }

    /**
     * 下载状态收集器
     */
    class ForTopic(
        private val viewModel: TopicViewModel
    ) {
        suspend fun collect(state: DownloadState) {
            viewModel.activeTopicState.emit(state)
        }
    }

    companion object {
        /** Builds the ForTopic variant; `DownloadStateCollector(...)` calls with these arguments land here. */
        operator fun invoke(viewModel: TopicViewModel) = ForTopic(viewModel)
    }
}
