package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.FileContent

private suspend fun KnowledgeBaseFragment.`uploadFileChunkUse$lambda$9`(fileContent: FileContent) {
    // New uploads go at index 0; the chunk failure path removes the row by its file name.
    adapter.insert(0, fileContent)
    binding?.recyclerView?.scrollToPosition(0)
    binding?.recyclerView?.show()
    binding?.llEmpty.gone()
}
