/*
 * Fetches a share key for a playlist item and opens the system share flow for it. Items with
 * sourceType 2 use the search share endpoint with their result id; all other items use the session
 * share key. The question text from the title goes along as the share text.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import api.ApiClient
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.model.PptLastReadData
import com.dalrarix.network.params.SearchV2ShareReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class ToPptPageCoroutine(
    private val item: PptLastReadData,
    private val dialog: PptPlaylistDialog,
    private val act: FragmentActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val api = ApiClient.getApiService()
        val res = if (item.sourceType != 2) {
            api.getSessionShareKey(item.sessionId.orEmpty())
        } else {
            api.shareSearchV2(item.sessionId.orEmpty(),
                SearchV2ShareReq(item.resultId.orEmpty()))
        }
        // If the scope was cancelled during the request, this returns without hiding the loading
        // state or showing anything.
        if (!scope.isActive){
            return
        }
        dialog.hideLoading()
        val text = QuoteUtils.getQuestionText(item.documentInfo?.title.orEmpty())
        if (res.data.isNullOrEmpty()) {
            // An empty error message falls back to the fixed message.
            toast.ToastUtils.show(res.errMsg.ifEmpty { "分享失败，请稍后再试" })
        } else {
            ShareHelper.shareWebPage(act,
                "https://share.example/s/${res.data}",
                "$text")

        }

    }
}
