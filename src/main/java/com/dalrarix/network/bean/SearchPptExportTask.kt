/*
 * Polls the export-progress endpoint about once a second for one export and publishes each
 * response. Once a successful response reports progress of at least 100, it downloads the file
 * into the export directory and registers it with the media scanner. Progress responses and
 * download states go out through two shared flows that replay their latest value to late
 * collectors. Polling and download both run inside the job held in progressJob, which clear
 * cancels.
 */
package com.dalrarix.network.bean

import android.content.Context
import android.media.MediaScannerConnection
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
import api.ApiClient

class SearchPptExportTask(
    private val scope: CoroutineScope,
    val pptId: String,
    val key: String,
    val thumbUrl: String,
    val chapterName: String,
) {
    /**
     * Each poll round launches a new coroutine and overwrites this, so it always refers to the
     * newest round and clear stops the chain.
     */
    private var progressJob: Job? = null
    /**
     * replay = 1 lets a screen that subscribes after an emission still receive the latest
     * progress.
     */
    private val _progressFlow =
        MutableSharedFlow<BaseResponse<PptVideoProgress>>(replay = 1)
    val progressFlow: SharedFlow<BaseResponse<PptVideoProgress>> = _progressFlow

    private val _downloadFlow =
        MutableSharedFlow<DownloadState>(replay = 1)
    val downloadFlow: SharedFlow<DownloadState> = _downloadFlow

    /**
     * Assigned before the download starts, so it is already set when the Success state reaches the
     * scanner call.
     */
    var file: File? = null

    fun clear() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * A request that throws yields null and leaves continueFetch true, so polling retries. For
     * example, progress 40 emits and polls again, 100 on a successful response downloads, and -1
     * stops polling and records an error.
     */
    fun queryPptProgress() {
        progressJob = scope.launch {
            val queryProgressBean = runCatching {
                ApiClient.getApiService().getSearchPptProgress(id = pptId, key = key)
            }.getOrNull()
            var continueFetch = true
            if (queryProgressBean != null) {
                val progress = queryProgressBean.data?.progress
                _progressFlow.emit(queryProgressBean)

                when {
                    // Progress of 100 on a non-success response matches no branch, so polling
                    // continues.
                    queryProgressBean.isSuc() && progress != null && progress >= 100 -> {
                        continueFetch = false
                        downloadPpt()
                    }

                    progress != null && progress < 0 -> {
                        continueFetch = false
                        trackError(pptId, key, "progress", progress)
                    }
                }
            }
            if (!continueFetch) {
                return@launch
            }
            if (!isActive) {
                return@launch
            }
            // Cancelling during this delay ends the chain, because delay throws on cancellation.
            delay(1000)
            queryPptProgress()
        }
    }


    /**
     * The download is collected inside the polling coroutine, so clear also stops the collection.
     */
    private suspend fun downloadPpt() {
        val exportDir = MediaExporter.exportDir()
        // The timestamp has minute precision, so two exports of the same chapter within one minute
        // get the same name.
        val timeStamp = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault()).format(Date())

        val downloadFile = File(exportDir, "${toSafeFileName(chapterName)}_${timeStamp}.ppt")
        file = downloadFile
        DownloadManager.downloadFile("https://ppt-service.example/api/search-ppt/$pptId/download-ppt?key=$key",downloadFile).collect { state ->
            _downloadFlow.emit(state)
            if (state is DownloadState.Success) {
                scanFileWithMediaScanner(ViewModelLocator.sContext, file!!)
            } else if (state is DownloadState.Error){
                // A missing throwable message is recorded as an empty string.
                trackError(pptId = pptId, key = key, type = "download", errMsg = state.throwable.message?: "")
            }
        }
    }


    private fun scanFileWithMediaScanner(context: Context, file: File) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.absolutePath),
            arrayOf("application/vnd.ms-powerpoint"), // 适用于 .ppt
            null
        )
    }

    /**
     * For example, "Ch 1: Intro/Basics" becomes "Ch_1__Intro_Basics", then "Ch_1_Intro_Basics".
     * The result is capped at 30 characters, and an empty chapter name gives an empty prefix.
     */
    private fun toSafeFileName(str: String): String {
        val replace = str
            .replace(Regex("[\\\\/:*?\"<>|\\s]"), "_")
            .replace(Regex("_{2,}"), "_")
            .trim('_')
            .take(30)
        return replace
    }

    private fun trackError(
        pptId: String,
        key: String,
        type: String,
        progress: Int = 0,
        errMsg: String = "",
    ) {
        // Progress errors keep errMsg empty, and download errors keep progress at 0. Both are sent
        // under the same event name and differ only by type.
        val map = mapOf("pptId" to pptId, "key" to key, "type" to type, "progress" to progress, "errMsg" to errMsg)
        trackEvent("PPT-exportVideoError", map)
    }
}
