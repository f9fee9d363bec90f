/*
 * Downloads a PDF by uuid through a Retrofit service built on the shared download client and
 * streams the response body into the given file, emitting states to the collector. A failed HTTP
 * response emits Error and returns without touching the file. During streaming, InProgress is
 * emitted whenever the whole-number percentage rises or a two-second speed window closes. Success
 * follows once the file and body are closed, and I/O exceptions propagate to the caller.
 */
package com.dalrarix.network.download

import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Retrofit
import retrofit2.create

internal suspend fun FlowCollector<DownloadState>.downloadPdfFlowBody(
    uuid: String,
    file: File,
) {
    val baseUrl = ApiClient.url("https://files.example")

    // 构建 Retrofit 实例
    val retrofit =
        Retrofit.Builder()
            .client(DownloadManager.defaultClient)
            .baseUrl(baseUrl)
            .build()
    val downloadService = retrofit.create<DownloadService>()
    val body = ClientInfoUtils.buildEncryptedPayload()
    // execute() runs the call synchronously on the collecting coroutine's thread.
    val response = downloadService.downloadPdf(body, uuid).execute()
    if (!response.isSuccessful) {
        emit(DownloadState.Error(IOException(response.toString())))
        return
    }

    val responseBody = response.body()!!
    file.parentFile?.mkdirs()
    // Deleting the old file, together with setLength(0) below, ensures no bytes from an earlier
    // download remain.
    if (file.exists()) file.delete()
    // An unknown length (-1) becomes 0, which keeps progress at 0 and reports the downloaded bytes
    // as the total.
    val totalBytes = if (responseBody.contentLength() > 0) responseBody.contentLength() else 0L
    val raf =
        try {
            RandomAccessFile(file, "rw")
        } catch (e: Throwable) {
            // The finally block below does not cover opening the file, so the body is closed here
            // before rethrowing.
            responseBody.close()
            throw e
        }
    try {
        raf.setLength(0)
        responseBody.byteStream().use { input ->
            val buffer = ByteArray(65536)
            var read: Int
            var downloadedBytes = 0L
            var lastUpdateTime = System.currentTimeMillis()
            var lastDownloadedBytes = 0L
            var speed = 0f

            var lastProgress = 0

            while (input.read(buffer).also { read = it } != -1) {
                raf.write(buffer, 0, read)
                downloadedBytes += read
                lastDownloadedBytes += read
                val currentTime = System.currentTimeMillis()

                // 每2秒更新一次速度
                val shouldUpdateSpeed = currentTime - lastUpdateTime >= 2000
                if (shouldUpdateSpeed) {
                    // Speed is bytes per second over the window: for example, 3,000,000 bytes in
                    // 2.5 s gives 1,200,000.
                    val timeDiff = (currentTime - lastUpdateTime) / 1000f
                    if (timeDiff > 0) {
                        speed = lastDownloadedBytes / timeDiff
                    }
                    lastUpdateTime = currentTime
                    lastDownloadedBytes = 0L
                }

                // For example, 1,500,000 of 6,000,000 bytes gives 25.
                val progress: Int =
                    if (totalBytes > 0) ((downloadedBytes.toFloat() / totalBytes) * 100).toInt() else 0

                if (progress > lastProgress || shouldUpdateSpeed) {
                    lastProgress = progress
                    emit(
                        DownloadState.InProgress(
                            progress,
                            downloadedBytes,
                            if (totalBytes > 0) totalBytes else downloadedBytes,
                            speed,
                        ),
                    )
                }
            }
        }
    } finally {
        raf.close()
        responseBody.close()
    }
    // Success is emitted only after both handles are closed.
    emit(DownloadState.Success(file))
}
