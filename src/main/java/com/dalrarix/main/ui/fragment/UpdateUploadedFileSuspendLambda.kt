/*
 * Swaps in updated content for the first adapter row sharing its file name; unmatched names are
 * ignored.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.FileContent

private suspend fun KnowledgeBaseFragment.`updateUploadedFile$lambda$24`(fileContent: FileContent) {
    val index: Int = adapter.data.indexOfFirst { it.fileName == fileContent.fileName }
    if (index != -1) {
        adapter.setItem(index, fileContent)
    }
}
