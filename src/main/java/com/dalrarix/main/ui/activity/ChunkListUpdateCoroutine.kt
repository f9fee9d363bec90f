/*
 * Replaces the adapter row whose file name matches fileContent, and leaves the list unchanged when
 * no row has that name.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.FileContent

class ChunkListUpdateCoroutine(
    private val activity: FileListActivity,
    private val fileContent: FileContent
) {
    fun run() {
        val idx = activity.fileAdapter.data.indexOfFirst { it.fileName == fileContent.fileName }
        if (idx != -1) activity.fileAdapter.setItem(idx, fileContent)
    }
}
