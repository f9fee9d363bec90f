/*
 * Creates a subscription order for the fragment's current topic using the given pay type. On
 * success, the order's pay URL and order number go to PaymentManager.launchAliPay. Its callback
 * then reports the outcome through toasts or refreshes the topic. A failed order request only
 * shows the API's error message.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.utils.PaymentManager
import com.dalrarix.main.utils.SwitchCallback
import coroutine.launch
import kotlinx.coroutines.delay
import toast.ToastUtils

 class SubscribeChargeableTopicCoroutine(private val fragment: TopicChatFragment, private val payType: String, private val act: FragmentActivity) {
     suspend fun run() {
        // The suspend call runs in the caller's coroutine, and the topic id is read again when
        // launching payment.
        val data = ApiClient.getApiService().createSubscriptionOrder(
            fragment.topicViewModel.getCurrentTopicId(), payType, "APP_AI_SEARCH"
        )
        if (data.isSuc()) {
            // A successful response with null data does nothing.
            data.data?.let { data ->
                PaymentManager.instance.launchAliPay(
                    activity = act,
                    payUrl = data.pay_url,
                    oderNo = data.order_no,
                    topicUuid = fragment.topicViewModel.getCurrentTopicId(),
                    object : SwitchCallback {
                        // Each callback is matched to its effect by its body rather than by its
                        // name.
                        override  fun onLoaded(message: String) {
                            ToastUtils.show("支付超时")
                        }

                        // This is the branch that treats payment as completed. It shows loading on
                        // the UI thread, waits one second in the fragment's lifecycle scope, and
                        // then refreshes the topic.
                        override  fun onFailed(orderNo: String) {
                            ResourceUtils2.runOnUiThread {
                                fragment.showLoading("支付成功,正在查询订阅信息...")
                            }
                            // The fragment's lifecycleScope is used, so the refresh is cancelled
                            // if the fragment's lifecycle is destroyed before it runs.
                            fragment.lifecycleScope.launch {
                                delay(1000)
                                fragment.topicViewModel.refreshTopic()
                            }
                        }

                        override  fun onProgress(errorMsg: String) {
                            ToastUtils.show("支付失败：$errorMsg")
                        }

                        override  fun onDismiss() {
                            ToastUtils.show("支付取消")
                        }
                    }
                )
            }
        } else {
            ToastUtils.show(data.errMsg)
        }
    }
}
