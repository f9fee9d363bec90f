package com.dalrarix.main.viewmodel

import android.util.Log
import com.dalrarix.network.download.DownloadState
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

/**
 * Shows an exported document's download in [SearchViewModel.progressLiveData] (0 running, 1 done,
 * 2 failed) and keeps the finished [file] as the view model's temp file.
 */
internal class ExportWordCollector(
    private val viewModel: SearchViewModel,
    private val file: File
) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        when (value) {
            is DownloadState.InProgress -> viewModel.progressLiveData.postValue(0)
            is DownloadState.Success -> {
                viewModel.tempFile = file
                viewModel.progressLiveData.postValue(1)
            }
            is DownloadState.Error -> {
                viewModel.progressLiveData.postValue(2)
                Log.d("~~~", "export error: ${value.throwable}.")
            }
            else -> Unit
        }
    }
}
