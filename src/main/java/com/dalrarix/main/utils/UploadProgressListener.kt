/*
 * Moves upload progress onto the UI thread, stores it on the FileContent and then passes it to the
 * manager's callback, if any.
 */
package com.dalrarix.main.utils

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.FileContent

class UploadProgressListener(
    private val fileContent: FileContent,
    private val manager: FileUploadManager
) : ProgressRequestBody.ProgressListener {

    override fun onProgress(progress: Int) {
        ResourceUtils2.runOnUiThread {
            notifyProgressOnUi(fileContent, progress, manager)
        }
    }

    private fun notifyProgressOnUi(
        fileContent: FileContent,
        progress: Int,
        manager: FileUploadManager
    ) {
        // This is set before the callback runs, so the callback sees the same value on the
        // FileContent.
        fileContent.progress = progress
        manager.getProgressCallback()?.invoke(fileContent, progress)
    }
}
