/*
 * Runs one file upload through the manager's mode-specific upload call, then removes the file's id
 * from the manager's uploadingFiles.
 */
package com.dalrarix.main.utils

import java.io.File

class ChunkedUploadJob(
    private val manager: FileUploadManager,
    private val file: File,
    private val fileUUid: String,
    private val contentType: String,
    private val fileType: String
) {
    suspend fun upload() {
        when (manager.getUploadMode()) {
            FileUploadManager.UploadMode.BOOKSHELF -> {
                manager.uploadBookshelfFile(file, fileUUid, contentType, fileType)
            }
            else -> {
                manager.uploadOtherFile(file, fileUUid, contentType, fileType)
            }
        }
        // Reached only after the chosen upload call returns, so the id stays listed for the whole
        // upload.
        manager.uploadingFiles.remove(fileUUid)
    }
}
