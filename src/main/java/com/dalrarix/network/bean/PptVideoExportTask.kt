/*
 * Polls the server for a PPT video's generation progress once per second and publishes each
 * response on a replayed shared flow. When a successful response reports progress of 100 or more,
 * it downloads the video into the app cache directory, republishes every download state and copies
 * the finished file to Downloads. Negative progress or a download error is sent as a tracking
 * event instead. queryVideoProgress starts the cycle, and clear cancels the coroutine currently
 * tracked.
 */
package com.dalrarix.network.bean

import api.ApiClient
import com.dalrarix.framework.utils.MediaExporter
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.PptVideoProgress
import com.dalrarix.network.response.BaseResponse
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PptVideoExportTask(
    private val scope: CoroutineScope,
    val pptId: String,
    val key: String,
    val thumbUrl: String
) {
    /**
     * replay = 1 lets a collector that subscribes late still receive the most recent progress
     * response.
     */
    private val _progressFlow = MutableSharedFlow<BaseResponse<PptVideoProgress>>(replay = 1)
    val progressFlow: SharedFlow<BaseResponse<PptVideoProgress>> = _progressFlow

    private val _downloadFlow = MutableSharedFlow<DownloadState>(replay = 1)
    val downloadFlow: SharedFlow<DownloadState> = _downloadFlow

    private var progressJob: Job? = null

    fun queryVideoProgress() {
        // Each poll is a new coroutine stored here, so clear() cancels whichever poll is current.
        progressJob = scope.launch {
            // A thrown request error becomes null, which skips to the retry below rather than
            // ending polling.
            val res = runCatching {
                ApiClient.apiService().getPptVideoProgress(pptId, key)
            }.getOrNull()
            if (res != null) {
                val progress = res.data?.progress
                _progressFlow.emit(res)
                // Example: progress 100 with success starts the download, -1 ends polling with a
                // "progress" event, and 50 or a failed request retries.
                if (res.isSuc() && progress != null && progress >= 100) {
                    // 内容生成完成，开始下载
                    downloadVideo()
                    return@launch
                } else if (progress != null && progress < 0) {
                    // 内容生成失败
                    trackError(pptId, key, type = "progress", progress = progress)
                    return@launch
                }
            }
            // 请求失败或仍在生成中，1秒后继续查询
            if (!isActive) {
                return@launch
            }
            delay(1000)
            // The retry launches a fresh coroutine from this one and replaces progressJob, instead
            // of looping inside it.
            queryVideoProgress()
        }
    }

    /**
     * 下载视频
     */
    private suspend fun downloadVideo() {
        // The key in the file name keeps separate exports from overwriting each other in the
        // cache.
        val targetFile = File(ViewModelLocator.sContext.cacheDir, "ppt_video_$key.mp4")
        DownloadManager.downloadFile(
            ApiClient.baseUrl + "/api/ppt/$pptId/download?pptVideoKey=$key",
            targetFile
        ).collect { state ->
            _downloadFlow.emit(state)
            if (state is DownloadState.Success) {
                MediaExporter.saveToDownloads(
                    context = ViewModelLocator.sContext,
                    sourceFile = state.file
                )
            } else if (state is DownloadState.Error) {
                trackError(pptId, key, type = "download", errMsg = state.throwable.message ?: "")
            }
        }
    }

    fun clear() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * progress and errMsg default to 0 and empty so each error type fills only the field it has.
     */
    private fun trackError(pptId: String, key: String, type: String, progress: Int = 0, errMsg: String = "") {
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
