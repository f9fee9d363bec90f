package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import api.ApiClient
import com.dalrarix.common.utils.ShareHelper
import kotlinx.coroutines.isActive
import toast.ToastUtils

/** Shares the recording's page: the server gives its share id, the share panel opens with title and text. */
class ShareTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.showLoading("")
        val response = runCatching { ApiClient.service().getVttShare(activity.mViewModel.sessionId) }.getOrNull()
        if (!scope.isActive) return
        activity.dismissLoading()
        val shareId = response?.data
        if (response != null && response.isSuc() && !shareId.isNullOrEmpty()) {
            ShareHelper.shareWebPage(
                activity,
                "https://app.example/s/$shareId",
                activity.mBinding.tvRecordingTitle.text.toString(),
                activity.mBinding.tvContent.text.toString()
            )
        } else {
            ToastUtils.show(response?.errMsg ?: "分享失败，请稍后再试")
        }
    }
}
