/*
 * Downloads url into file and passes every emitted download state to a DownloadStateCollector,
 * which also receives the callback id, action, filename and mime type. run suspends until the
 * download flow completes.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.download.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import java.io.File

class SaveMediaFileCoroutine(
    private val url: String,
    private val file: File,
    private val downloadCookie: String,
    private val activity: CommonWebViewActivity,
    private val callbackId: String,
    private val action: String,
    private val filename: String,
    private val mimeType: String
) {
    suspend fun run() {
        DownloadManager
            .downloadFile(
                url = url,
                file = file,
                // an empty cookie is sent as no cookie
                cookie = downloadCookie.takeIf { it.isNotEmpty() }
            )
            .flowOn(Dispatchers.IO)
            .collect(DownloadStateCollector(activity,file,callbackId, action, filename, mimeType))

    }

}
