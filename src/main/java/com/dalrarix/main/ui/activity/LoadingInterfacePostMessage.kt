/*
 * Stops the loading animation, forwards every pending PPT message whose hasSent is false to the
 * loading web view, then posts the current progress as a ppt-set-progress event, checking at each
 * stage whether the activity was destroyed.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.ext.currentValue

internal suspend fun GeneratePptActivity.postLoadingMessage() {
    if (destroyed.get()) {
        return
    }
    stopLoadingAnimation()
    val pending = mViewModel.pptMessages.currentValue()
    pending?.forEach { message ->
        if (destroyed.get()) {
            return@forEach
        }
        if (!message.hasSent) {
            forwardStreamMessage(message)
        }
    }

    if (destroyed.get()) {
        return
    }
    // 发送 ppt-set-progress 事件
    val progressEvent =
        BaseH5Req("ppt-set-progress", mViewModel.progress)
    postToWebView(
        progressEvent,
        mBinding.wvLoading,
    )
}
