/*
 * Uploads a book file in chunks for the upload dialog. One request registers the file and returns
 * a fileMeta id. Each slice is then read in order and posted with its byte range and 1-based part
 * number, and a last call merges the parts. Dialog updates switch to the main dispatcher, while
 * reads and requests run on the caller's context.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import api.ApiClient
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.params.CreateChunkReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import res.StringRes
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref

class UploadFileInChunksJob(
    private val token: String,
    private val contentTypeRef: Ref.ObjectRef<String>,
    private val filetype: Ref.ObjectRef<String>,
    private val file: File,
    private val dialog: BookOrUrlUpLoadDialog.Builder,
    private val fileContent: Ref.ObjectRef<BookshelfResp.Content>
) {
    /**
     * 分片上传文件流程协程体。
     * 步骤：
     * 1) 调用 uploadBookChunk 请求以获取 fileMeta；
     * 2) 逐片处理：
     *    - 计算本次分片的长度与范围（start-end/total）；
     *    - 通过 MultipartBody 构建 file 与 partNum 部分；
     *    - 发送请求上传当前分片；
     * 3) 根据服务端返回判断是否成功：
     *    - 成功：更新文件进度，若达到 100% 则完成分片上传；
     *    - 失败：在主线程处理错误并停止上传。
     */
     suspend fun run() {
        // Registers the whole file; the fileMeta id in the reply ties every chunk and the merge
        // call to this upload.
        val response = ApiClient.apiService().uploadBookChunk(
            token = token,
            req = CreateChunkReq(
                contentType = contentTypeRef.element,
                filetype = filetype.element,
                name = file.name,
                size = file.length()
            )
        )
        if (!response.isCodeSuc()) {
            val msg = response.errMsg
            when {
                // Code 4002 or the localized network-error text raises the upload-failed flag;
                // other failures toast the message or a fallback text, and both paths dismiss the
                // dialog.
                response.errCode == 4002 || msg == ResourceUtils2.getString(StringRes.networkError) ->
                    dialog.searchViewModelOf().uploadFailedLiveData().postValue(true)
                else -> ToastUtils.showToast(if (msg.isEmpty()) "上传文件失败，请稍后再试" else msg)
            }
            dialog.dismissDialog()
            return
        }
        // A successful reply without data ends the job without dismissing the dialog.
        val content = response.data ?: return
        withContext(Dispatchers.Main) {
            UploadChunksMarkUploadingCoroutine(content, dialog).invoke()
        }

        val fileSize = file.length()
        var partNum = 1
        var startPos: Long = 0

        // A zero-length file skips the loop and never reaches the merge call.
        FileInputStream(file).use { fis ->
            while (startPos < fileSize) {
                val remaining = fileSize - startPos
                // A chunk is the threshold or the remaining bytes, whichever is smaller: a
                // threshold of 1000 and a 2500-byte file give chunks of 1000, 1000 and 500, sent
                // as bytes 0-999/2500, 1000-1999/2500 and 2000-2499/2500.
                val actualChunkSize =
                    minOf(dialog.getChunkThreshold().toLong(), remaining)
                val chunkBytes = ByteArray(actualChunkSize.toInt())
                fis.read(chunkBytes, 0, actualChunkSize.toInt())
                val requestBody: RequestBody = chunkBytes.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                val parNum = MultipartBody.Part.createFormData("partNum", null, partNum.toString().toRequestBody("".toMediaTypeOrNull()))
                val range = "bytes $startPos-${startPos + actualChunkSize - 1}/$fileSize"

                val chunkPartRes = ApiClient.apiService().uploadFileChunkPart(
                    token = token,
                    range,
                    part,
                    parNum,
                    content.fileMeta?._id ?: ""
                )
                if (!chunkPartRes.isCodeSuc()) {
                    withContext(Dispatchers.Main) {
                        UploadChunksErrorCoroutine(dialog, file, chunkPartRes).invoke()
                    }
                    // A rejected chunk stops the loop with no merge request; use still closes the
                    // stream.
                    break
                }
                startPos += actualChunkSize
                partNum++

                val progress = ((startPos.toDouble() / fileSize) * 100).toInt()
                // Progress is the truncated share of bytes sent: 40, 80, then 100 in the example,
                // and it reaches 100 once startPos equals fileSize.
                withContext(Dispatchers.Main) {
                    UploadProgressUpdate(dialog, fileContent, progress).invoke()
                }

                // 完成分片合并
                if (progress == 100) {
                    // partNum is already one past the last part, so partNum - 1 is the part count,
                    // 3 in the example.
                    val result = ApiClient.apiService().completeFileChunk(token = token, content.fileMeta?._id?:"", partNum - 1)
                    // Only a successful merge removes the job under the file name, queues the
                    // content id once while skipping empty ids, flags completion and starts a
                    // progress query.
                    if (result.isCodeSuc()) {
                        dialog.uploadJobsOf().remove(file.name)
                        if (content.id.isNotEmpty() && !dialog.getPendingIds().contains(content.id)) {
                            dialog.getPendingIds().add(content.id)
                        }
                        dialog.searchViewModelOf().uploadCompletedLiveData().value = true
                        dialog.triggerQueryProgress()
                    }
                }

            }
        }
    }

    class UploadProgressUpdate(
        private val dialog: BookOrUrlUpLoadDialog.Builder,
        private val fileContent: Ref.ObjectRef<BookshelfResp.Content>,
        private val progress: Int
    ) {
        /**
         * Reads the shared Ref at call time, so the dialog gets the Content it currently holds
         * together with the percentage.
         */
        suspend fun invoke() {
            dialog.callUpdateBookProgress(fileContent = fileContent.element, progress)
        }
    }
}
