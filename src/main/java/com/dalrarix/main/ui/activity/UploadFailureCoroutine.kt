/*
 * Cleans up after a failed upload. It removes the file's row by name, switches to the empty view
 * when no rows remain, shows either a cancel toast or an error toast, and dismisses loading.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.FileContent
import java.util.concurrent.CancellationException

class UploadFailureCoroutine(
    private val activity: FileListActivity,
    private val exception: Exception,
    private val fileKey: String,
    private val fileContent: FileContent
) {
    fun run() {
        val idx = activity.fileAdapter.data.indexOfFirst { it.fileName == fileContent.fileName }
        if (idx != -1) activity.fileAdapter.removeAt(idx)
        if (activity.fileAdapter.data.isEmpty()) {
            show(activity.mBinding.llEmpty)
            gone(activity.mBinding.recyclerView)
        }
        // Only a CancellationException produces the cancel message; any other exception shows its
        // message in the error toast.
        if (exception is CancellationException) {
            activity.showToast("上传 $fileKey 已取消")
        } else {
            activity.showToast("上传文件时出错：${exception.message}")
        }
        activity.dismissLoading()
    }
}
