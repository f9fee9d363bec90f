package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.utils.ProgressRequestBody
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.UrlReq
import com.dalrarix.network.response.BaseResponse
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import api.ApiClient
import res.StringRes

class BookOrUrlUploadDialog {

    private suspend fun addUrlToLocal(url: String) {
        val clientJson = ClientInfoUtils.buildEncryptedPayload()
        val resp = ApiClient.apiService().addBookByUrl(
            clientJson, UrlReq(url)
        )
        if (resp.isSuc) {
            // 保存url数据
            val urlData = resp.data ?: return
            setUrlLocalData(urlData)
            // 开始上传进度
            callUpdateUrlProgress(urlData, 0)
            callSubmitFileId(urlData.fileId)
        } else {
            // Error code 4002 or the generic network hint skips the toast and only signals upload
            // completion. Any failure dismisses the dialog.
            if (resp.errCode == 4002 || resp.errMsg == ResourceUtils2.getString(StringRes.networkErrorHint)) {
                searchViewModelOf().uploadCompleteLiveData().setValue(true)
            } else {
                val msg = (resp.errMsg.takeIf { it.isNotEmpty() }) ?: "上传失败"
                ToastUtils.show(msg)
            }
            dismissDialog()
        }
    }

    /**
     * 查询文件处理进度
     */
    private suspend fun queryTopicFileProgress(id: String) {
        val clientJson = ClientInfoUtils.buildEncryptedPayload()
        val resp = ApiClient.apiService().getFileProgress(clientJson, id)

        if (resp.isSuc) {
            // Null data counts as 0, so the poll continues. Only exactly 100 stops it, and a
            // failed response also ends it silently.
            val progress1 = resp.data ?: 0
            val oldFile = fileContentOf()
            oldFile?.apply { resp.data?.let { updateFileProgress(oldFile, it) } }
            if (progress1 != 100) {
                // 继续等待 1 秒
                delay(1000)
                // Polling loops by re-entering through callSubmitUrl with the same id, at most
                // about once per second.
                callSubmitUrl(id)
            }
        }
    }

    /**
     * 查询链接是否解析成功
     */
    private suspend fun queryUploadProgress(id: String) {
        val clientJson = ClientInfoUtils.buildEncryptedPayload()
        val resp = ApiClient.apiService().getFileProgress(clientJson, id)

        if (resp.isSuc) {
            val progress1 = resp.data ?: 0
            val overUrlData = urlDataOf()
            // Null data updates nothing but still counts as 0 below, so polling continues.
            overUrlData?.apply { resp.data?.let { callUpdateUrlProgress(overUrlData, it) } }
            if (progress1 != 100) {
                // 继续等待 1 秒
                delay(1000)
                callSubmitFileId(id)
            }
        }
    }

    private suspend fun markFileUploading(fileContent: BookshelfResp.Content) {
        fileContent.isUploading = true
        callUpdateBookProgress(fileContent, -1)
    }

    private suspend fun uploadFileDirectlyError(
        fileKey: String, resp: BaseResponse<BookshelfResp.Content>
    ) {
        // Uploads no longer tracked in the job map produce no toast and no dismiss.
        val job = uploadJobsOf()[fileKey]
        if (job == null) {
            return
        }
        if (resp.errCode == 4002 || resp.errMsg == ResourceUtils2.getString(StringRes.networkErrorHint)) {
            searchViewModelOf().uploadCompleteLiveData().setValue(true)
        } else {
            val msg = (resp.errMsg.takeIf { it.isNotEmpty() })
                ?: "上传文件失败，请稍后再试"
            ToastUtils.show(msg)
        }
        dismissDialog()
    }

    private suspend fun uploadFileDirectlyCancel(e: Exception, fileKey: String) {
        // A cancelled coroutine gets its own message naming the file. Both branches close the
        // dialog.
        if (e is CancellationException) {
            // 协程被取消时的特定处理逻辑
            ToastUtils.show("上传 $fileKey 已取消")
        } else {
            // 其他异常的处理逻辑
            ToastUtils.show("上传文件时出错：${e.message}")
        }
        dismissDialog()
    }

    private suspend fun uploadChunksMark(fileContent: Ref.ObjectRef<BookshelfResp.Content>) {
        // element is read at call time, so whichever content the ref holds now is updated.
        callUpdateBookProgress(fileContent.element, -1)
    }

    private suspend fun uploadChunksMarkUploading(fileContent: BookshelfResp.Content) {
        fileContent.isUploading = true
        callUpdateBookProgress(fileContent, -1)
    }

    // 分片上传失败时提示错误
    private suspend fun uploadChunksError(file: File, resp: BaseFlatResponse) {
        val job = uploadJobsOf()[file.name]
        if (job == null) {
            return
        }
        ToastUtils.show(resp.errMsg)
    }

    inner class FileContentCollector : FlowCollector<FileContent> {
        override suspend fun emit(value: FileContent) {
            // Emissions are dropped unless auto-start is on.
            if (autoStartOf()) {
                updateFileProgress(value, value.progress)
            }
        }
    }

    // 监听上传进度
    inner class ChunkUploadProgressListener(
        private val fileContent: Ref.ObjectRef<BookshelfResp.Content>
    ) : ProgressRequestBody.ProgressListener {
        override fun onProgress(progress: Int) {
            // 切换到主线程更新 UI
            ResourceUtils2.post {
                callUpdateBookProgress(fileContent.element, progress)
            }
        }
    }
}
