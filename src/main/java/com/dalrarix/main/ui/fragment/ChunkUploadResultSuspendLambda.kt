package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.model.BaseFlatResponse
import toast.ToastUtils.EventBusHelper
import java.io.File

private suspend fun KnowledgeBaseFragment.`uploadFileChunkUse$lambda$15`(
    file: File,
    resp: BaseFlatResponse
) {
    // Skipped when no job is tracked under this file name.
    uploadJobs.get(file.getName()) ?: return
    EventBusHelper.showMessage(resp.errMsg)
    // Removes the failed file's own row, found by its name, if it is still listed.
    val index = adapter.data.indexOfFirst { it.fileName == file.name }
    if (index != -1) adapter.removeAt(index)
    if (adapter.data.isEmpty()) {
        binding?.llEmpty.show()
        binding?.recyclerView.gone()
    }
}
