/*
 * Polls the server for one presentation's export progress, then downloads the finished file and
 * registers it with the media scanner. queryPptProgress starts the cycle. Each poll emits the raw
 * response on progressFlow and then does one of three things: polls again a second later, stops
 * with an error event, or hands over to downloadPpt. downloadPpt sets file and forwards every
 * DownloadState to downloadFlow. clear cancels the current polling job, and that job is also the
 * one collecting a running download.
 */
package com.dalrarix.network.bean

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.response.BaseResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import api.ApiClient

class GeneratePptExportTask(
    private val scope: CoroutineScope,
    val pptId: String,
    val key: String,
    val thumbUrl: String,
    val chapterName: String,
    val type: String
) {
    /**
     * Holds the latest polling coroutine. Once downloadPpt runs inside it, cancelling it also
     * stops collecting download states.
     */
    private var progressJob: Job? = null

    /**
     * replay = 1 lets a collector that subscribes late still receive the last progress response.
     */
    private val _progressFlow = MutableSharedFlow<BaseResponse<Int>>(replay = 1)
    /**导出进度的共享流*/
    val progressFlow: SharedFlow<BaseResponse<Int>> = _progressFlow

    private val _downloadFlow = MutableSharedFlow<DownloadState>(replay = 1)
    /**下载状态的共享流*/
    val downloadFlow: SharedFlow<DownloadState> = _downloadFlow

    var file: File? = null

    fun queryPptProgress() {
        // The job is a child of scope, so cancelling scope also stops polling. Each poll launches
        // a fresh job and reassigns progressJob, so clear() always cancels the latest one.
        this.progressJob = scope.launch {
            // A thrown request error becomes null here. Polling then ends with a progress error
            // event carrying -1 instead of crashing the scope.
            val response = try {
                ApiClient.apiService().getPresentationExportProgress(
                    this@GeneratePptExportTask.pptId,
                    this@GeneratePptExportTask.type,
                    key
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (response == null) {
                trackError(this@GeneratePptExportTask.pptId, key, "progress", -1)
            } else {
                val progress: Int? = response.data
                _progressFlow.emit(response)
                // The download starts only when the call succeeded and progress is 100 or more.
                // For example, progress 100 on a failed response reaches the last branch and polls
                // again, a null progress also polls again, and any negative value ends polling
                // after being reported.
                if (response.isSuc() && (progress != null && progress >= 100)) {
                    downloadPpt()
                } else if (progress != null && progress < 0) {
                    trackError(this@GeneratePptExportTask.pptId, key, "progress", progress)
                } else {
                    // Checks for cancellation before waiting. The recursive call replaces
                    // progressJob, so the current job simply completes.
                    if (!isActive) return@launch
                    delay(1000)
                    queryPptProgress()
                }
            }
        }
    }

    private suspend fun downloadPpt() {
        // 获取下载目录
        val downloadDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ViewModelLocator.sContext.packageName)
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }
        // 生成文件名
        val timeStamp = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault()).format(Date())

        // The name is built from the cleaned chapter name, a minute-resolution timestamp, and type
        // used as the extension.
        file = File(downloadDir, "${chapterName.toSafeFileName()}_$timeStamp.$type")
        val downloadFlow = DownloadManager.downloadFile(
            url = "https://presentation.example/api/presentation/$pptId/download-${type}?taskId=$key",
            file!!
        )
        // Each state is re-emitted before it is acted on, so collectors receive Success before the
        // media scan is requested.
        return downloadFlow.collect { state ->
            _downloadFlow.emit(state)
            when (state) {
                is DownloadState.Success -> {
                    scanFileWithMediaScanner(ViewModelLocator.sContext, file!!)
                }
                is DownloadState.Error -> {
                    trackError(this@GeneratePptExportTask.pptId, key, "download", errMsg = state.throwable.message ?: "")
                }
                else -> {}
            }
        }
    }

    private fun scanFileWithMediaScanner(context: Context, file: File) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.absolutePath),
            null, // MIME 类型（为空时按文件扩展名推断）
            null // 扫描完成后的回调（可选）
        )
    }

    /**
     * For example, "Ch 1: Intro" first becomes "Ch_1__Intro" and then "Ch_1_Intro". The cut to 30
     * characters happens after trimming.
     */
    private fun String.toSafeFileName(): String {
        return this.replace(Regex("[\\\\/:*?\"<>|\\s]"), "_") // 替换非法字符和空格
            .replace(Regex("_{2,}"), "_") // 合并多个下划线
            .trim('_') // 去除首尾下划线
            .take(30) // 限制长度
    }

    /**
     * Every failure is reported under one event name, with type giving the stage ("progress" or
     * "download"). Fields a caller omits keep their defaults of 0 and an empty string.
     */
    private fun trackError(pptId: String, key: String, type: String, progress: Int = 0, errMsg: String = "") {
        trackEvent("PPT-exportGeneratePptError", mapOf("pptId" to pptId, "key" to key, "type" to type, "progress" to progress, "errMsg" to errMsg))
    }

    /**
     * Nulling the job after cancelling makes a second clear a no-op. A later queryPptProgress
     * starts a fresh cycle.
     */
    fun clear() {
        progressJob?.cancel()
        progressJob = null
    }

}
