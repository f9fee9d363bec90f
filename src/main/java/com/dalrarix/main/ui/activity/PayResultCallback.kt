/*
 * Turns each payment outcome into a toast plus a postNativeActionResult call that carries the page
 * url and title. onDismiss reports a cancel, onProgress and onLoaded report failure with their
 * message, and onFailed reports success.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.main.utils.SwitchCallback
import coroutine.launchTask
import toast.ToastUtils

class PayResultCallback(
    private val activity: CommonWebViewActivity,
    private val url: String,
    private val title: String
) : SwitchCallback {

    override fun onDismiss() {
        ToastUtils.show("支付取消")
        activity.postNativeActionResult(url, title, false, null, "cancel")
    }

    override fun onFailed(orderNo: String) {
        ToastUtils.show("支付成功")
        activity.notifyPageEvent("pay_success")
        activity.postNativeActionResult(url, title, true)
        // Only onFailed also sends the pay_success page event and refetches the user, launched in
        // the activity's lifecycleScope; the user info is saved only when the response has data.
        activity.lifecycleScope.launchTask {
            //重新获取用户信息
            val myInfo = ApiClient.getService().getMyInfo()
            if (myInfo.data != null) {
                UserServiceProvider.saveUserInfo(myInfo.data?.user)
            }
        }
    }

    override fun onProgress(message: String) {
        ToastUtils.show("支付失败：$message")
        activity.postNativeActionResult(url, title, false, null, message)
    }

    override fun onLoaded(message: String) {
        ToastUtils.show("支付超时")
        activity.postNativeActionResult(url, title, false, null, message)
    }

}
