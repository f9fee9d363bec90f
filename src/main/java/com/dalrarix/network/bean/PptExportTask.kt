/*
 * Runs one presentation export from start to finish. It polls the server for progress and passes
 * on each reply. When progress reaches 100, it downloads the .pptx into the export directory and
 * registers the file with the media scanner. Progress replies and download states go out through
 * two shared flows that each replay their latest value, so a late collector still gets it. Polling
 * runs in jobs launched on the given scope, and clear() cancels the current one. A negative
 * percent or a download error is reported through trackEvent.
 */
package com.dalrarix.network.bean

import android.content.Context
import android.media.MediaScannerConnection
import api.ApiClient
import com.dalrarix.framework.utils.MediaExporter
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.PptVideoProgress
import com.dalrarix.network.response.BaseResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PptExportTask(
    private val scope: CoroutineScope,
    val pptId: String,
    val key: String,
    val thumbUrl: String,
    val chapterName: String
) {

    private val _progressFlow =
        MutableSharedFlow<BaseResponse<PptVideoProgress>>(replay = 1)
    val progressFlow: SharedFlow<BaseResponse<PptVideoProgress>> = _progressFlow

    private val _downloadFlow = MutableSharedFlow<DownloadState>(replay = 1)
    val downloadFlow: SharedFlow<DownloadState> = _downloadFlow

    /**
     * Stays null until progress reaches 100 and the download starts.
     */
    var file: File? = null

    private var progressJob: Job? = null

    fun clear() {
        progressJob?.cancel()
        progressJob = null
    }

    // Polls the export progress once a second until it finishes or fails.
    fun queryPptProgress() {
        // Each poll starts a fresh job and replaces progressJob, so clear() only needs to cancel
        // the latest one. The job is a child of scope, so cancelling scope also stops polling.
        progressJob = scope.launch {
            // A thrown request error becomes null, so that round skips straight to the one-second
            // retry instead of ending the polling.
            val response = try {
                ApiClient.apiService().getPptxProgress(pptId, key)
            } catch (e: Throwable) {
                null
            }
            if (response != null) {
                val percent = response.data?.progress
                _progressFlow.emit(response)
                // The reply is emitted before this check, so collectors also see the 100%
                // response. A non-success reply at 100 keeps polling.
                if (response.isSuc() && percent != null && percent >= 100) {
                    downloadPpt()
                    return@launch
                }
                // A negative percent is reported with type "progress" and ends polling for good,
                // with no retry.
                if (percent != null && percent < 0) {
                    trackError(pptId, key, "progress", percent)
                    return@launch
                }
            }
            if (!isActive) return@launch
            delay(1000)
            // This launches a new job and reassigns progressJob, and the current job then
            // completes.
            queryPptProgress()
        }
    }

    private suspend fun downloadPpt() {
        val videoDir = MediaExporter.exportDir()
        val timestamp =
            SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault()).format(Date())
        val fileName = "${chapterName.toSafeFileName()}_$timestamp.pptx"
        file = File(videoDir, fileName)
        val url = ApiClient.baseUrl + "/api/ppt/$pptId/download-pptx?key=$key"
        // collect suspends until the download flow ends, so the polling job that called this stays
        // active for the whole download.
        DownloadManager.downloadFile(url, file!!).collect { st ->
            _downloadFlow.emit(st)
            if (st is DownloadState.Success) {
                scanFileWithMediaScanner(
                    ViewModelLocator.sContext,
                    file!!
                )
            } else if (st is DownloadState.Error) {
                trackError(
                    pptId,
                    key,
                    "download",
                    errMsg = st.throwable.message ?: ""
                )
            }
        }
    }

    private fun scanFileWithMediaScanner(context: Context, file: File) {
        // No completion callback is passed, so nothing here waits for the scan to finish.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.absolutePath),
            arrayOf("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
            null
        )
    }

    private fun String.toSafeFileName(): String {
        // Forbidden characters and whitespace become underscores, then runs of underscores
        // collapse and edge underscores are trimmed. For example, "a/b  c" becomes "a_b__c" and
        // then "a_b_c".
        return this.replace(Regex("""[\\/:*?"<>|\s]"""), "_")
            .replace(Regex("""_{2,}"""), "_")
            .trim('_')
    }

    /**
     * Progress and download failures share one event name, and type tells them apart. progress
     * stays 0 for download errors.
     */
    private fun trackError(
        pptId: String,
        key: String,
        type: String,
        progress: Int = 0,
        errMsg: String = ""
    ) {
        trackEvent(
            "PPT-exportVideoError",
            mapOf(
                "pptId" to pptId,
                "key" to key,
                "type" to type,
                "progress" to progress,
                "errMsg" to errMsg
            )
        )
    }
}
