/*
 * Downloads several items by id in one request and streams the response into a local file,
 * reporting every outcome through the flow collector as a DownloadState. A failed response or a
 * JSON body emits Error and returns before the file is touched. Otherwise the file is emptied and
 * filled in 64 KiB chunks. InProgress is emitted as progress advances. Success follows only after
 * both streams are closed.
 */
package com.dalrarix.network.download

import api.ApiClient
import android.util.Log
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.network.model.BaseFlatResponse
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Retrofit
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

internal suspend fun FlowCollector<DownloadState>.downLoadBatch(
    ids: List<String>,
    filename: String,
    file: File,
    expectedTotalBytes: Long
) {
    // A new Retrofit instance is built for each call, sharing DownloadManager.defaultClient.
    val batchApi = Retrofit.Builder()
        .client(DownloadManager.defaultClient)
        .baseUrl(ApiClient.url("https://files.service.example"))
        .build()
        .create(DownloadService::class.java)
    
    // execute() is synchronous, so this blocks the collecting coroutine's thread until the
    // response headers arrive.
    val downloadResponse = batchApi.batchDownload(ids, filename, filename).execute()
    val body = downloadResponse.body()
    
    if (!downloadResponse.isSuccessful || body == null) {
        val errorStr = downloadResponse.errorBody()?.string()
        if (errorStr != null) {
            Log.e("DownloadDebug", "Batch download failed (Error body): $errorStr, code: ${downloadResponse.code()}")
            // runCatching turns a malformed error body into null, which falls back to an
            // IOException carrying the response text.
            val err = runCatching { GsonExt.getGson(true).fromJson(errorStr, BaseFlatResponse::class.java) }.getOrNull()
            val msg: String? = err?.errMsg
            emit(DownloadState.Error(if (msg.isNullOrEmpty()) IOException("${downloadResponse}") else Throwable(msg)))
        } else {
            Log.e("DownloadDebug", "Batch download failed (No body): code: ${downloadResponse.code()}, message: ${downloadResponse.message()}")
            emit(DownloadState.Error(IOException("${downloadResponse}")))
        }
        return
    }

    // A JSON body instead of the file means the server reported an error
    val contentType = body.contentType()?.toString()
    // A successful status can still carry a JSON error instead of the file. An empty errMsg is
    // replaced by a fixed fallback message.
    if (contentType?.contains("json") == true) {
        val gsonObj = GsonExt.getGson(true)
        val bodyString = body.string()
        val err = gsonObj.fromJson(bodyString, BaseFlatResponse::class.java)
        Log.e("DownloadDebug", "Batch download failed (JSON body): ${err.errMsg}")
        val finalMsg = err.errMsg.ifEmpty { "下载失败，请稍后再试" }
        emit(DownloadState.Error(Throwable(finalMsg)))
        return
    }

    // contentLength() is -1 when unknown, so the caller's estimate is used. If both are zero or
    // less, progress stays 0 and the reported total tracks bytes read.
    val totalSize = if (body.contentLength() > 0) body.contentLength() else expectedTotalBytes
    var totalRead = 0L
    var lastReportTime = System.currentTimeMillis()
    var currentSpeed = 0f
    var bytesReadSinceLastReport = 0L
    var lastProgress = 0
    
    file.parentFile?.mkdirs()
    
    // Deleting first and then calling setLength(0) leaves no stale bytes from an earlier, longer
    // file.
    if (file.exists()) {
        file.delete()
    }

    // The try/finally is not yet entered, so the body is closed here before the open failure is
    // rethrown.
    val raf = runCatching { RandomAccessFile(file, "rw") }.onFailure { body.close() }.getOrThrow()
    
    try {
        raf.setLength(0)
        body.byteStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                raf.write(buffer, 0, bytesRead)
                totalRead += bytesRead
                bytesReadSinceLastReport += bytesRead

                // Speed is recomputed at most every two seconds
                val currentTime = System.currentTimeMillis()
                var shouldReportSpeed = false
                // For example, 3,000,000 bytes over 2.5 s gives a speed of 1,200,000 bytes per
                // second.
                if (currentTime - lastReportTime >= 2000) {
                    val timeDiff = (currentTime - lastReportTime) / 1000f
                    if (timeDiff > 0) {
                        currentSpeed = bytesReadSinceLastReport / timeDiff
                    }
                    lastReportTime = currentTime
                    bytesReadSinceLastReport = 0
                    shouldReportSpeed = true
                }

                // For example, 512 KiB of a 2 MiB total gives 25.
                val progress = if (totalSize > 0) {
                    (totalRead.toFloat() / totalSize.toFloat() * 100).toInt()
                } else 0

                // This emits at most once per integer percent, plus once per speed window, rather
                // than once per chunk.
                if (progress > lastProgress || shouldReportSpeed) {
                    emit(DownloadState.InProgress(
                        progress, 
                        totalRead, 
                        if (totalSize > 0) totalSize else totalRead,
                        currentSpeed
                    ))
                    lastProgress = progress
                }
            }
        }
    } finally {
        // This runs even if a write or an emit throws.
        raf.close()
        body.close()
    }
    emit(DownloadState.Success(file))
}
