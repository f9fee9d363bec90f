/*
 * Confirm handler for the ignore dialog: launches a request on the fragment's lifecycle scope to
 * ignore the item's question, reloading the first page on success and toasting the error
 * otherwise.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.params.TopicMomentContentItem
import coroutine.launch
import api.ApiClient

/**
 * 忽略提问确认点击的 Action, 捕获 fragment、item
 */
internal class IgnoreConfirmAction(
    private val fragment: TopicIntroFragment,
    private val item: TopicMomentContentItem
) : (Dialog?) -> Unit {

    override fun invoke(confirmDialog: Dialog?) {
        fragment.lifecycleScope.launch {
            val response = ApiClient.apiService.ignoreMomentQuestion(item.id)
            if (response.isCodeSuc()) {
                fragment.reloadFirstPage()
            } else {
                fragment.showToast(response.errMsg)
            }
        }
        // The dialog is dismissed at once, before the launched request finishes, so it closes
        // whether or not the request succeeds.
        confirmDialog?.dismiss()
    }
}
