/*
 * Handles a failed direct-upload response only while uploadJobs still holds the file's name. It
 * removes the row, shows the empty view if none remain and refreshes upload state. An errCode of
 * 4002 or an errMsg equal to the uploadLimitMessage string then only emits true on uploadingState,
 * with no toast.
 */
package com.dalrarix.main.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.response.BaseResponse
import coroutine.CoroutineLauncher
import res.StringRes

private suspend fun KnowledgeBaseFragment.`directUpload$lambda$35$lambda$31`(
    fileName: String,
    result: BaseResponse<List<FileContent>>,
    fileContent: FileContent
) {
    uploadJobs.get(fileName) ?: return
    val index: Int = adapter.data.indexOfFirst { it.fileName == fileContent.fileName }
    if (index != -1) {
        adapter.removeAt(index)
        if (adapter.data.isEmpty()) {
            binding?.llEmpty.show()
            binding?.recyclerView.gone()
        }
    }
    updateUploadState()
    if (result.errCode == 4002 || result.errMsg == ResourceUtils2.getString(StringRes.uploadLimitMessage)) {
        CoroutineLauncher.launch(lifecycleScope) {
            viewModel.uploadingState.emit(true)
        }
        return
    }
    // An empty errMsg falls back to a fixed default text.
    showToast(result.errMsg.ifEmpty { "上传文件失败，请稍后再试" })
}
