/*
 * Downloads url into targetFile, running the download flow on the IO dispatcher while a
 * DownloadStateCollector handles each progress, success or failure state.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.download.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import java.io.File

internal suspend fun downloadFileCoroutine(
    url: String,
    targetFile: File,
    activity: CommonWebViewActivity,
    mimeType: String,
    callbackId: String,
    action: String
) {
    DownloadManager.downloadFile(url, targetFile)
        .flowOn(Dispatchers.IO)
        .collect(DownloadStateCollector(activity, targetFile, mimeType, callbackId, action))
}
