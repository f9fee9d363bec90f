/*
 * Hands a finished upload to an optional callback, using the first completed entry or, if the list
 * is empty, the constructor's FileContent.
 */
package com.dalrarix.main.utils

import com.dalrarix.network.params.FileContent

class CompletedFileHandler(
    private val onComplete: ((FileContent) -> Unit)?,
    private val fileContent: FileContent
) {
    fun handleCompleted(completedFiles: List<FileContent>) {
        val completedFile = completedFiles.firstOrNull() ?: fileContent
        onComplete?.invoke(completedFile)
    }
}
