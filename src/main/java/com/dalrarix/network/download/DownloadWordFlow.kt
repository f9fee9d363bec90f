/*
 * Downloads a Word export as a cold Flow of DownloadState. Collecting it posts the export
 * parameters synchronously, streams the response body into the file and emits InProgress states
 * along the way. Any exception ends the flow with one Error instead of propagating.
 */
package com.dalrarix.network.download

import api.ApiClient
import com.dalrarix.network.callback.CustomConverterFactory
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import retrofit2.Retrofit
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

internal fun downloadWordFlow(
    exportParams: SearchParams.ExportParams,
    file: File
): Flow<DownloadState> {
    return flow {
        // Sent as the token header of the export request.
        val json = ClientInfoUtils.buildEncryptedPayload()
        val retrofit = Retrofit.Builder()
            .client(DownloadManager.defaultClient)
            .baseUrl(ApiClient.url("https://files.app.example"))
            .addConverterFactory(CustomConverterFactory())
            .build()
        val service = retrofit.create(DownloadService::class.java)

        val response = service.downloadWord(json, exportParams).execute()

        // A non-2xx status emits one Error and ends without touching the file.
        if (!response.isSuccessful) {
            emit(DownloadState.Error(IOException(response.toString())))
            return@flow
        }

        val body = response.body()!!
        // An unknown length (-1) and zero both become 0, which keeps progress at 0 throughout.
        val totalBytes = body.contentLength().let { if (it <= 0L) 0L else it }
        var downloadedBytes = 0L
        var lastEmittedProgress = 0
        var lastSpeedTime = System.currentTimeMillis()
        var bytesSinceLastSpeedCheck = 0L
        var currentSpeedKBs = 0f

        file.parentFile?.mkdirs()
        // Removing any old file keeps stale bytes out of the new export.
        if (file.exists()) file.delete()

        // If opening fails, the body is closed before the exception reaches catch.
        val raf = runCatching { RandomAccessFile(file, "rw") }.onFailure { body.close() }.getOrThrow()
        try {
            raf.setLength(0L)
            body.byteStream().use { input ->
                val buf = ByteArray(64 * 1024)
                var n: Int
                while (input.read(buf).also { n = it } != -1) {
                    raf.write(buf, 0, n)
                    downloadedBytes += n.toLong()
                    bytesSinceLastSpeedCheck += n.toLong()

                    val now = System.currentTimeMillis()
                    val elapsedMs = now - lastSpeedTime
                    var shouldEmitForSpeed = false
                    // Speed updates only after 2000 ms or more: 500,000 bytes over 2,500 ms gives
                    // 200,000 per second, then the window restarts.
                    if (elapsedMs >= 2000) {
                        val elapsedSec = elapsedMs / 1000f
                        if (elapsedSec > 0) {
                            currentSpeedKBs = bytesSinceLastSpeedCheck / elapsedSec
                        }
                        lastSpeedTime = now
                        bytesSinceLastSpeedCheck = 0L
                        shouldEmitForSpeed = true
                    }

                    // For example, 65,536 of 200,000 bytes gives 32.
                    val progress = if (totalBytes > 0) {
                        ((downloadedBytes.toFloat() / totalBytes) * 100).toInt()
                    } else 0

                    // Emitting only on a higher percent or a closed speed window limits how often
                    // collectors are notified.
                    if (progress > lastEmittedProgress || shouldEmitForSpeed) {
                        lastEmittedProgress = progress
                        emit(
                            DownloadState.InProgress(
                                progress = progress,
                                downloadedBytes = downloadedBytes,
                                totalBytes = if (totalBytes > 0) totalBytes else downloadedBytes,
                                speedKBPerSec = currentSpeedKBs
                            )
                        )
                    }
                }
            }
        } finally {
            // Both close on any outcome, and Success follows only a read loop that reached end of
            // stream.
            raf.close()
            body.close()
        }
        emit(DownloadState.Success(file))
    }.catch { emit(DownloadState.Error(it)) }
}
