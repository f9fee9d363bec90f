/*
 * Handles a failed direct upload by dropping the file's row, showing the empty view once no rows
 * remain, choosing a toast by error type, then refreshing upload state.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.FileContent
import java.util.concurrent.CancellationException

private suspend fun KnowledgeBaseFragment.`directUpload$lambda$35$lambda$33`(
    fileContent: FileContent,
    fileName: String,
    error: Exception
) {
    val index: Int = adapter.data.indexOfFirst { it.fileName == fileContent.fileName }
    if (index != -1) {
        adapter.removeAt(index)
        if (adapter.data.isEmpty()) {
            binding?.llEmpty.show()
            binding?.recyclerView.gone()
        }
    }
    // Kotlin coroutine cancellation on the JVM throws this same type, so a cancelled job gets the
    // cancel message naming the file.
    if (error is CancellationException) {
        showToast("上传 $fileName 已取消")
    } else {
        showToast("上传文件时出错：" + error.message)
    }
    updateUploadState()
}
