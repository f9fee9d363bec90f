/*
 * Starts payments and maps their outcomes to UI. payOrderCoroutine launches WeChat pay for an
 * existing order with a PayStatusCallback. PayOrderCoroutine first creates a subscription order
 * for the current topic, then launches Alipay when type is 0 and WeChat pay for any other type. In
 * its callbacks onFailed is the success path: it shows a loading message saying payment succeeded
 * and refreshes the activity's data. The other three methods only toast cancel, timeout or
 * failure.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.PaymentManager
import toast.ToastUtils
import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.utils.SwitchCallback
import kotlinx.coroutines.delay
import coroutine.CoroutineLauncher
import api.ApiClient

internal fun payOrderCoroutine(activity: CommonWebViewActivity, orderInfo: String, orderNo: String) {
    // No topic id is passed here, unlike the subscription flow below.
    PaymentManager.instance.launchWxPay(activity, orderInfo, orderNo, null, PayStatusCallback(activity))
}

class PayOrderCoroutine(
    private val activity: TopicChatActivity,
    private val payType: String,
    private val type: Int
) {
    suspend operator fun invoke() {
        val response = ApiClient.getService().createSubscriptionOrder(
            activity.topicViewModel.currentTopicId,
            payType,
            "APP_AI_SEARCH"
        )
        if (response.isSuc()) {
            // A successful reply with null data does nothing, with no toast.
            response.data?.let {
                when (type) {
                    0 -> {
                        PaymentManager.instance.launchAliPay(
                            activity,
                            payUrl = it.pay_url,
                            oderNo = it.order_no ,
                            topicUuid = activity.topicViewModel.currentTopicId,
                            object : SwitchCallback {
                                override fun onDismiss() {
                                    ToastUtils.show("支付取消")
                                }

                                override fun onLoaded(message: String) {
                                    ToastUtils.show("支付超时")
                                }

                                override fun onFailed(orderNo: String) {
                                    // The loading message is posted to the UI thread; the refresh
                                    // runs in lifecycleScope after a one-second delay, so it is
                                    // dropped if the activity is destroyed first.
                                    activity.runOnUiThread {
                                        activity.showLoading("支付成功,正在查询订阅信息...")
                                    }
                                    CoroutineLauncher.launch(activity.lifecycleScope) {
                                        delay(1000)
                                        activity.refreshData()
                                    }
                                }

                                override fun onProgress(errorMsg: String) {
                                    ToastUtils.show("支付失败：" + errorMsg)
                                }
                            }
                        )
                    }

                    else -> {
                        // This callback duplicates the Alipay one, so any change to how outcomes
                        // are shown must be made in both.
                        PaymentManager.instance.launchWxPay(
                            activity,
                            payUrl = it.pay_url,
                            oderNo = it.order_no,
                            topicUuid = activity.topicViewModel.currentTopicId,
                            object : SwitchCallback {
                                override fun onDismiss() {
                                    ToastUtils.show("支付取消")
                                }

                                override fun onLoaded(message: String) {
                                    ToastUtils.show("支付超时")
                                }

                                override fun onFailed(orderNo: String) {
                                    activity.runOnUiThread {
                                        activity.showLoading("支付成功,正在查询订阅信息...")
                                    }
                                    CoroutineLauncher.launch(activity.lifecycleScope) {
                                        delay(1000)
                                        activity.refreshData()
                                    }
                                }

                                override fun onProgress(errorMsg: String) {
                                    ToastUtils.show("支付失败：" + errorMsg)
                                }
                            }
                        )
                    }
                }
            }

        } else {
            // A failed order creation shows the server's message and launches no payment.
            ToastUtils.show(response.errMsg)
        }
    }

}
