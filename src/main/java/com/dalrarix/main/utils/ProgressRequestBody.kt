/*
 * Streams a file into an OkHttp request body in 2048-byte chunks and calls the listener after
 * every chunk with the percentage of bytes written so far, measured against the file's current
 * length.
 */
package com.dalrarix.main.utils

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File

/**
 * 带进度上报的文件请求体
 */
class ProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val progressListener: ProgressListener
) : RequestBody() {

    fun interface ProgressListener {
        fun onProgress(progress: Int)
    }

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(2048)
        var uploaded = 0L

        file.inputStream().use { inputStream ->
            var read: Int
            while (inputStream.read(buffer).also { read = it } != -1) {
                uploaded += read
                sink.write(buffer, 0, read)
                // An empty file never reaches this division, because its first read returns -1.
                // For example, 4096 of 8192 bytes gives 50.
                progressListener.onProgress((100 * uploaded / contentLength()).toInt())
            }
        }
    }
}
