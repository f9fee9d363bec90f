/*
 * Renames a book on the server behind a loading indicator, then reports the outcome in a toast.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.RenameBookReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import api.ApiClient

internal suspend fun CoroutineScope.RenameBookCoroutine(
    activity: BookGroupActivity,
    id: String,
    newName: String,
    onSuc: (String) -> Unit,
) {
    activity.showLoading("")
    val result = ApiClient.apiService().renameBook(id, RenameBookReq(newName))
    // A cancelled scope stops here, so nothing further touches the activity.
    if (!isActive) return
    activity.dismissLoading()
    // On success onSuc gets the name that was sent; on failure errMsg is shown, or a generic retry
    // message when errMsg is empty.
    if (result.isCodeSuc()) {
        activity.showToast("重命名成功")
        onSuc(newName)
    } else {
        val msg = result.errMsg
        activity.showToast(if (msg.isEmpty()) "重命名失败，请稍后再试" else msg)
    }
}
