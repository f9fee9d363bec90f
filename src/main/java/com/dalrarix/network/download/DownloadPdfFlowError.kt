/*
 * Reports a failure to the download flow as an Error state.
 */
package com.dalrarix.network.download

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<DownloadState>.downloadPdfFlowError(e: Throwable) {
    emit(DownloadState.Error(e))
}
