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
        // This runs only while uploadJobs still holds this file name. The removed first row is
        // taken to be this upload.
        if (activity.uploadJobs[file.name] != null) {
            ToastUtils.showToast(resp.errMsg)
            // 删除第一项
            activity.fileAdapter.removeAt(0)
            if (activity.fileAdapter.data.isEmpty()) {
                show(activity.mBinding.llEmpty)
                gone(activity.mBinding.recyclerView)
            }
        }
    }
}
