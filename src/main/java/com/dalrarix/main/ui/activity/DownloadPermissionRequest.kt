/*
 * Checks the selected files' download size with the server, then asks for permission to write
 * external storage. The files go to processItems only when every requested permission is granted.
 * The loading indicator is dismissed whether the check returns or throws.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.network.params.CheckDownloadSizeReq
import com.dalrarix.network.params.FileContent
import permission.PermissionRequest as PermissionRequester
import api.ApiClient

class DownloadPermissionRequest(
    private val selectedItems: List<FileContent>,
    private val activity: TopicManageActivity
) {

    // Checks the download size of the selected files, then asks for storage permission before downloading them.
    suspend fun execute() {
        try {
            // Only the file IDs are sent for the size check.
            val ids = selectedItems.map { it.id }
            val checkReq = CheckDownloadSizeReq(ids)
            val checkRes = ApiClient.getApiService().checkFileDownloadSize(checkReq)
            // Dismissed before the code check, so both the error path and the success path hide
            // the indicator.
            activity.dismissLoading()
            // Only the response code matters; no data from the check is read.
            if (!checkRes.isCodeSuc()) {
                ToastUtils.show(checkRes.errMsg)
                return
            }
            PermissionRequester.from(activity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .dialog(PermissionDialogCallback())
                .onResult { grantedResultList, isAllGranted ->
                    onPermissionResult(activity, selectedItems, grantedResultList, isAllGranted)
                }
        } catch (e: Exception) {
            activity.dismissLoading()
            ToastUtils.show("检查失败：${e.message}")
        }
    }

    private fun onPermissionResult(
        activity: TopicManageActivity,
        selectedItems: List<FileContent>,
        grantedResultList: List<*>,
        isAllGranted: Boolean
    ) {
        // A partial grant counts as a denial, so nothing is processed.
        if (!isAllGranted) ToastUtils.show("需要存储权限才能下载文件")
        else activity.processItems(selectedItems)
    }
}
