/*
 * Downloads a URL into a file and reports the outcome as DownloadState values on the calling flow.
 * If the file already holds bytes, it asks for the rest with an HTTP Range request. A failed
 * response or a JSON body leads to a single Error emission and nothing is written, except that 5xx
 * codes are thrown as IOException for the caller. Bytes are streamed into a RandomAccessFile, with
 * InProgress emitted when the whole percent rises or a two-second speed sample closes. One Success
 * follows once the stream ends.
 */
package com.dalrarix.network.download

import api.ApiClient
import android.util.Log
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.network.model.BaseFlatResponse
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import retrofit2.Retrofit

@Throws(IOException::class)
private suspend fun FlowCollector<DownloadState>.downloadFileBody(
    allowShare: Boolean,
    file: File,
    url: String,
    cookie: String
) {
    val client = if (allowShare) {
        DownloadManager.defaultClient
    } else {
        DownloadManager.noShareClient
    }
    val retrofit = Retrofit.Builder()
        .client(client)
        .baseUrl(ApiClient.url("https://files.downloads.example"))
        .build()

    // A non-empty file produces an open-ended range: 1000 bytes on disk gives "bytes=1000-".
    val existingLength = if (file.exists()) file.length() else 0L
    val rangeHeader = if (existingLength > 0) "bytes=$existingLength-" else null

    val service = retrofit.create(DownloadService::class.java)
    val response = if (rangeHeader != null) {
        service.downloadFile(url, rangeHeader, cookie).execute()
    } else {
        service.downloadFile(url, cookie = cookie).execute()
    }
    val responseBody = response.body()
    // 5xx codes are thrown rather than emitted; other failures emit one Error and return without
    // touching the file.
    if (!response.isSuccessful || responseBody == null) {
        val code = response.code()
        if (code >= 500) {
            response.errorBody()?.close()
            throw IOException("Server Error: $code")
        } else {
            val error = response.errorBody()?.let { body ->
                val errorString = body.string()

                Log.e(
                    "DownloadDebug",
                    "Download failed (Error body): $errorString, code: $code"
                )
                // An error body that does not parse falls back to the code-based message instead
                // of throwing.
                val errorResponse = try {
                    GsonExt.getJsonParser(true)
                        .fromJson(errorString, BaseFlatResponse::class.java)
                } catch (e: Exception) {
                    null
                }
                Throwable(errorResponse?.errMsg ?: "下载失败: $code")
            } ?: run {
                Log.e(
                    "DownloadDebug",
                    "Download failed (No body): code: $code, message: ${response.message()}"
                )
                IOException(response.toString())
            }
            emit(DownloadState.Error(error))
        }
        return
    }
    // Only 206 means the server honoured the range; a 200 reply to a range request makes the file
    // restart from zero.
    val isPartial = response.code() == 206
    val contentType = responseBody.contentType()?.toString()
    // A JSON content type on a successful reply is treated as an error payload; an empty errMsg is
    // replaced by a generic fallback message.
    val errorMessage = if (contentType?.contains("json") == true) {
        val errStr = responseBody.string()
        val body = GsonExt.getJsonParser(true)
            .fromJson(errStr, BaseFlatResponse::class.java)
        Log.e(
            "DownloadDebug",
            "Download failed (JSON body): ${body.errMsg}"
        )
        body.errMsg.ifEmpty {
            "下载失败，请稍后再试"
        }
    } else {
        null
    }
    errorMessage?.let {
        emit(DownloadState.Error(Throwable(it)))
        return
    }
    val baseLength = if (isPartial) existingLength else 0L
    // An unknown length (-1) becomes 0, which leaves totalLength equal to baseLength.
    val contentLength = responseBody.contentLength().let {
        if (it > 0) {
            it
        } else {
            0L
        }
    }
    // With 1000 bytes kept and a 206 body of 3000 bytes, totalLength is 4000, so the first chunks
    // already report about 25 percent.
    val totalLength = baseLength + contentLength

    var lastEmittedProgress = 0
    var lastSampleTime = System.currentTimeMillis()
    var bytesSinceSample = 0L
    var currentSpeed = 0f

    file.parentFile?.mkdirs()
    // A full (non-206) reply discards the old file so new bytes are not mixed with stale data.
    if (!isPartial && file.exists()) {
        file.delete()
    }
    if (isPartial) {
        file.exists()
    }

    // The file handle is closed before the response body, and both are closed even if a write
    // throws.
    responseBody.use { RandomAccessFile(file, "rw").use { raf ->
        if (isPartial) {
            raf.seek(file.length())
        } else {
            raf.setLength(0L)
        }

        responseBody.byteStream().use { input ->
            val buffer = ByteArray(65536)
            var bytesRead: Int
            var currentBytes = 0L

            while (input.read(buffer).also { bytesRead = it } != -1) {
                raf.write(buffer, 0, bytesRead)
                currentBytes += bytesRead
                bytesSinceSample += bytesRead

                val now = System.currentTimeMillis()
                var forceEmit = false

                // Recompute the transfer speed at most every two seconds
                if (now - lastSampleTime >= 2000L) {
                    // Speed is in bytes per second over the sample window: 4,000,000 bytes over
                    // 2.5 s gives 1,600,000.
                    val duration = (now - lastSampleTime) / 1000f
                    if (duration > 0) {
                        currentSpeed = bytesSinceSample / duration
                    }
                    lastSampleTime = now
                    bytesSinceSample = 0L
                    forceEmit = true
                }

                val totalBytesRead = baseLength + currentBytes
                // Without a known total the percent stays 0, so the only emissions are the forced
                // ones at each two-second sample.
                val progress = if (totalLength > 0) {
                    ((totalBytesRead.toFloat() / totalLength) * 100).toInt()
                } else 0

                // Emitting only when the percent rises or a sample closes keeps the flow from
                // receiving one event per 64 KB chunk.
                if (progress > lastEmittedProgress || forceEmit) {
                    // When the total is unknown, the bytes read so far are reported as the total.
                    emit(
                        DownloadState.InProgress(
                            progress,
                            totalBytesRead,
                            if (totalLength > 0) totalLength else totalBytesRead,
                            currentSpeed
                        )
                    )
                    lastEmittedProgress = progress
                }
            }
        }
    } }
    // Success is emitted only after the stream reaches end-of-input and both resources are closed.
    emit(DownloadState.Success(file))
}
