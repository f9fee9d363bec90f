package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.model.BaseFlatResponse
import java.io.File

class ChunkUploadErrorCoroutine(
    private val activity: FileListActivity,
    private val file: File,
    private val resp: BaseFlatResponse
) {
    fun run() {
        // This runs only while uploadJobs still holds this file name. The failed file's own row,
        // found by its name, is removed if it is still listed.
        if (activity.uploadJobs[file.name] != null) {
            ToastUtils.showToast(resp.errMsg)
            val idx = activity.fileAdapter.data.indexOfFirst { it.fileName == file.name }
            if (idx != -1) activity.fileAdapter.removeAt(idx)
            if (activity.fileAdapter.data.isEmpty()) {
                show(activity.mBinding.llEmpty)
                gone(activity.mBinding.recyclerView)
            }
        }
    }
}
