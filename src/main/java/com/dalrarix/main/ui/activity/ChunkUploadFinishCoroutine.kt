/*
 * Closes out one finished upload. It resets the content's uploading flag and progress, refreshes
 * its row by file name, drops its entry from uploadJobs and records the item's id. It then asks
 * the activity to query file progress.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.FileContent
import java.io.File

class ChunkUploadFinishCoroutine(
    private val fileContent: FileContent,
    private val activity: FileListActivity,
    private val file: File,
    private val item: FileContent
) {
    fun run() {
        fileContent.isUploading = false
        fileContent.progress = 0
        val idx = activity.fileAdapter.data.indexOfFirst { it.fileName == fileContent.fileName }
        if (idx != -1) activity.fileAdapter.setItem(idx, fileContent)
        activity.uploadJobs.remove(file.name)
        // An empty id is skipped, and the contains check keeps each id in the list only once.
        if (item.id.isNotEmpty() && !activity.uploadFileIdList.contains(item.id)) {
            activity.uploadFileIdList.add(item.id)
        }
        activity.queryFileProgress()
    }
}
