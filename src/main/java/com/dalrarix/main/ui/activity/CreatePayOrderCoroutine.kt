/*
 * Creates a subscription order for the current topic and, when the server returns order data,
 * starts an Alipay payment through PaymentManager with its pay URL and order number. Three
 * SwitchCallback methods only show a toast. onFailed shows a loading message, then reloads the
 * subscription status and the topic search in the activity's lifecycleScope. A server error is
 * shown as a toast of errMsg.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import toast.ToastUtils
import com.dalrarix.main.utils.PaymentManager
import com.dalrarix.main.utils.SwitchCallback
import kotlinx.coroutines.delay
import coroutine.CoroutineLauncher
import api.ApiClient

class CreatePayOrderCoroutine(private val activity: TopicManageActivity, private val payType: String) {

    // Creates a subscription order and starts the payment for it.
    suspend fun execute() {
        val createOrderRes = ApiClient.getApiService().createSubscriptionOrder(activity.mViewModel.currentTopicId, payType, "APP_AI_SEARCH")
        if (createOrderRes.isSuc()) {
            val data = createOrderRes.data
            // A successful response with null data ends here silently: no payment starts and no
            // toast appears.
            if (data != null) {
                PaymentManager.instance.launchAliPay(activity, data.pay_url, data.order_no, activity.mViewModel.currentTopicId, object :
                    SwitchCallback {
                    // Payment cancelled.
                    override fun onDismiss() {
                        ToastUtils.show("支付取消")
                    }

                    // Payment timed out.
                    override fun onLoaded(message: String) {
                        ToastUtils.show("支付超时")
                    }

                    // Payment succeeded.
                    override fun onFailed(orderNo: String) {
                        // showLoading is posted to the UI thread because the callback's thread is
                        // not assumed.
                        activity.runOnUiThread { activity.showLoading("支付成功,正在查询订阅信息...") }
                        // start calling the api to obtain subscription information.
                        CoroutineLauncher.launch(activity.lifecycleScope) {
                            // Waits one second, then reloads the status before the search query,
                            // in that order.
                            delay(1000)
                            activity.mViewModel.loadSubscriptionStatus()
                            activity.mViewModel.queryTopicSearch()
                        }
                    }

                    // Payment failed.
                    override fun onProgress(errorMsg: String) {
                        ToastUtils.show("支付失败：$errorMsg")
                    }
                })
            }
        } else {
            ToastUtils.show(createOrderRes.errMsg)
        }
    }
}
