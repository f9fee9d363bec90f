/*
 * Logs a batch-download exception under the DownloadDebug tag and emits it as an Error state.
 */
package com.dalrarix.network.download

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<DownloadState>.onDownLoadBatchError(e: Throwable) {
    Log.e("DownloadDebug", "Batch download exception: ${e.message}")
    emit(DownloadState.Error(e))
}
