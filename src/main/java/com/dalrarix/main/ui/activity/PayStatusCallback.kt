/*
 * Maps payment callbacks to toasts; onFailed is the success path, which toasts success, sends
 * pay_success to the page and launches SaveUserInfoCoroutine in the activity's lifecycle scope.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.utils.SwitchCallback
import coroutine.launchTask

internal class PayStatusCallback(private val activity: CommonWebViewActivity) : SwitchCallback {
    override fun onLoaded(message: String) {
        ToastUtils.show("支付超时")
    }

    override fun onFailed(orderNo: String) {
        ToastUtils.show("支付成功")
        activity.notifyPageEvent("pay_success")
        activity.lifecycleScope.launchTask { SaveUserInfoCoroutine() }
    }

    override fun onProgress(errorMsg: String) {
        ToastUtils.show("支付失败：$errorMsg")
    }

    override fun onDismiss() {
        ToastUtils.show("支付取消")
    }
}
