/*
 * Clears the entry's upload state, refreshes its adapter row, drops its job, then queues its id so
 * file progress can be queried.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.FileContent
import java.io.File

class FileUploadFinished(
    private val fileContent: FileContent,
    private val fragment: KnowledgeBaseFragment,
    private val file: File,
    private val it: FileContent
) {
    suspend fun invokeSuspend() {
        fileContent.isUploading = false
        fileContent.progress = 0
        val list = fragment.adapter.data
        // Inside this lambda, it is the list element, not the constructor property, matched by
        // file name.
        val index = list.indexOfFirst { it.fileName == fileContent.fileName }
        if (index != -1) {
            fragment.adapter.setItem(index, fileContent)
        }
        fragment.uploadJobs.remove(file.name)
        // Blank ids are not queued, and the contains check keeps ids unique.
        if (it.id.isNotEmpty() && !fragment.processingIds.contains(it.id)) {
            fragment.processingIds.add(it.id)
        }
        fragment.queryFileProgress()
    }
}
