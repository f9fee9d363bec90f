/*
 * Replaces the adapter row whose file name matches the given content with that content, and leaves
 * the list unchanged when no row matches.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.FileContent

class ReplaceUploadedFileCoroutine(
    private val activity: FileListActivity,
    private val fileContent: FileContent
) {
    
    suspend fun run() {
        // 更新fileAdapter中对应的项
        val currentItems = activity.fileAdapter.data
        // Matches by name, so only the first of several equal names is replaced.
        val existingIndex = currentItems.indexOfFirst { it.fileName == fileContent.fileName }
        if (existingIndex != -1) {
            activity.fileAdapter.setItem(existingIndex, fileContent)
        }
    }
}
