/*
 * Compresses one image and uploads it as a multipart request, with a shared Semaphore limiting how
 * many runs proceed at once. run suspends until a permit is free, logs compression and upload
 * times tagged with index, and returns the compressed file's Uri paired with the server response.
 * Exceptions from compression or upload propagate to the caller after the permit is returned.
 */
package com.dalrarix.main.ui.activity

import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import api.ApiClient
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.network.response.BaseResponse
import kotlinx.coroutines.sync.Semaphore
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 图片上传协程工作类
 * 负责单张图片的压缩和上传
 *
 * @property uri 图片URI
 * @property index 图片索引，用于日志
 */
class UploadImageCoroutine(
    private val semaphore: Semaphore,
    private val uri: Uri,
    private val index: Int,
    private val activity: CameraActivity,
) {

    /**
     * Precondition: uri must have the file scheme, because toFile rejects any other scheme.
     */
    suspend fun run(): Pair<Uri, BaseResponse<String>> {
        semaphore.acquire() // 获取信号量（没有可用许可时，这里会挂起）
        try {
            val fileName = uri.toFile().name
            val originalFile = uri.toFile()
            val originalSize = originalFile.length()

            // 压缩图片并记录耗时
            val compressStartTime = System.currentTimeMillis()
            val compressedFile = BitmapUtils.compress(originalFile)
            val compressDuration = System.currentTimeMillis() - compressStartTime
            val compressedSize = compressedFile.length()
            // Integer percent of the original size. For example, 300000 bytes compressed to 75000
            // gives 75000*100/300000 = 25. A zero-length original yields 0 instead of dividing by
            // zero.
            val compressionRatio = if (originalSize > 0) {
                (compressedSize * 100 / originalSize)
            } else {
                0
            }

            // 打印压缩耗时和文件大小信息
            Log.d(
                "ImageUpload",
                "图片 $index ($fileName) 压缩耗时: ${compressDuration} ms, " +
                        "大小: ${activity.formatFileSize(originalSize)} -> ${activity.formatFileSize(compressedSize)} (${compressionRatio}%)"
            )

            // 上传图片并记录耗时
            val uploadStartTime = System.currentTimeMillis()
            val file =
                compressedFile.asRequestBody("image/*".toMediaType())
            val filePart: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", compressedFile.name, file)
            val resp = ApiClient.apiService().uploadImage(filePart)
            val uploadDuration = System.currentTimeMillis() - uploadStartTime
            Log.d("ImageUpload", "图片 $index ($fileName) 上传耗时: ${uploadDuration}ms")

            // 记录总耗时（压缩+上传）
            val totalDuration = compressDuration + uploadDuration
            Log.d("ImageUpload", "图片 $index ($fileName) 总耗时: ${totalDuration}ms")
            // The returned Uri points to the compressed file, not the original.
            val compressedUri = compressedFile.toUri()
            return compressedUri to resp
        } finally {
            // Released in finally so that a thrown exception cannot keep the permit, which would
            // otherwise stall the remaining uploads.
            semaphore.release() // 释放信号量
        }
    }
}
