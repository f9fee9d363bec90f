/*
 * Handles an upload response only while its job is still tracked. It removes the uploading row by
 * file name, switches to the empty state when no rows remain, and hides the loading UI. Error code
 * 4002, or the ignored-error message, is not treated as an error: it makes the view model's
 * loading flow emit true in the activity's lifecycle scope. Any other response shows the server
 * message as a toast, or a default text when that message is empty.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.response.BaseResponse
import coroutine.launchCoroutine
import res.StringRes

/**
 * 上传响应协程
 */
class UploadResponseCoroutine(
    private val activity: FileListActivity,
    private val fileKey: String,
    private val resp: BaseResponse<List<FileContent>>,
    private val fileContent: FileContent
) {

    fun run() {
        // With no job for this key, it returns before touching the list or the loading state.
        if (activity.uploadJobs[fileKey] == null) {
            return
        }
        // 从fileAdapter中移除上传中的文件
        val currentItems = activity.fileAdapter.data
        val index = currentItems.indexOfFirst { it.fileName == fileContent.fileName }
        if (index != -1) {
            activity.fileAdapter.removeAt(index)
        }

        // 检查是否需要显示空状态
        if (activity.fileAdapter.data.isEmpty()) {
            // 显示空状态
            activity.mBinding.llEmpty.show()
            activity.mBinding.recyclerView.gone()
        }
        activity.dismissLoading()
        // 错误码为 4002 或错误信息与指定文本相同时，不作为错误提示
        if (resp.errCode == 4002 || resp.errMsg == ResourceUtils2.getString(StringRes.ignored_upload_error)) {
            // 向 ViewModel 的状态流发射 true
            activity.lifecycleScope.launchCoroutine { EmitUploadingStateCoroutine(activity).run() }

        } else {
            // 真正的错误
            val errMsg = resp.errMsg.takeIf { it.isNotEmpty() } ?: ResourceUtils2.getString(StringRes.default_upload_error)
            activity.showToast(errMsg)
        }
    }

}
