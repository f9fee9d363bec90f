/*
 * Logs a download failure's message, then emits the throwable as an Error state on the flow.
 */
package com.dalrarix.network.download

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<DownloadState>.handleDownloadException(throwable: Throwable) {
    Log.e("DownloadDebug", "Download exception: ${throwable.message}")
    emit(DownloadState.Error(throwable))
}
