/*
 * A suspending extension run from the activity's coroutine scope; the loading indicator stays up
 * across the network call.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.ShareHelper
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import api.ApiClient

/** 获取分享 ID 并打开分享面板。 */
internal suspend fun VoiceAnswerActivity.shareLinkCoroutine() {
    showLoading()
    val response = ApiClient.getApiService().getVttShare(mViewModel.sessionId)

    // 检查协程是否已取消
    if (!currentCoroutineContext().isActive) return

    dismissLoading()
    // Both a success flag and a non-empty share id are required; otherwise the server's error
    // message is shown.
    if (response.isSuc() && !response.data.isNullOrEmpty()) {
        // The id is appended to the share URL, and the recording title and transcript text become
        // the share title and description.
        ShareHelper.shareWebPage(
            this,
            "https://app.example/s/${response.data ?: ""}",//分享详情
            mBinding.tvRecordingTitle.text.toString(),
            mBinding.tvContent.text.toString()
        )
    } else {
        showToast(response.errMsg)
    }
}
