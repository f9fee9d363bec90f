package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.FileContent

class ChunkUploadStartCoroutine(
    private val activity: FileListActivity,
    private val fileContent: FileContent
) {
    fun run() {
        // New uploads go to the top; the error handler removes the row by its file name.
        activity.fileAdapter.insert(0, fileContent)
        gone(activity.mBinding.llEmpty)
        show(activity.mBinding.recyclerView)
    }
}
