/*
 * Replaces the first adapter row whose file name matches the given content; unmatched names change
 * nothing.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.FileContent

private suspend fun KnowledgeBaseFragment.`uploadFileChunkUse$lambda$5`(fileContent: FileContent) {
    val index: Int = adapter.data.indexOfFirst { it.fileName == fileContent.fileName }
    if (index != -1) {
        adapter.setItem(index, fileContent)
    }
}
