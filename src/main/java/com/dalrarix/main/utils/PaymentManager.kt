/*
 * Runs an in-app purchase in three steps: it creates an order on the server behind a blocking
 * progress dialog, passes the returned pay_url to the Alipay or WeChat Pay SDK based on payType,
 * and then polls the server about once a second for up to 180 seconds until the order is reported
 * paid. A single shared instance holds pollJob, and each poll start cancels the previous one, so
 * at most one poll runs at a time. Results reach the caller through SwitchCallback methods.
 */
package com.dalrarix.main.utils

import android.app.ProgressDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.params.CreateOrderReq
import com.dalrarix.network.params.Item
import com.dalrarix.network.params.OrderData
import com.dalrarix.pay.AliPay
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject
import coroutine.CoroutineLauncher
import api.ApiClient
import session.RequestInfo
import logging.AppLogger

/**
 * The private constructor means callers reach this class only through instance.
 */
class PaymentManager private constructor() {

    companion object {
        /**
         * Kotlin's default lazy creates the instance once, on first access, and reuses it
         * afterwards.
         */
        val instance: PaymentManager by lazy { PaymentManager() }
    }

    /**
     * Holds the running polling coroutine so that a new poll or cancelPolling can stop it. It is
     * null when no poll is running.
     */
    private var pollJob: Job? = null

    /**
     * 创建订单
     * @param activity 目标Activity
     * @param payType 支付方式（0 支付宝，1 微信）
     * @param orderInfo 商品信息
     * @param callback 支付回调
     */
    fun createOrder(
        activity: FragmentActivity,
        payType: Int,
        orderInfo: Item,
        callback: SwitchCallback
    ) {
        // After a successful order, payType 0 goes to Alipay and 1 goes to WeChat, both with a
        // null topicUuid, so the plain order poll is used. Any other payType matches no branch and
        // the callback is not called.
        showLoadingAndCreateOrder(activity, payType, orderInfo) { success, orderData ->
            if (success && orderData != null) {
                when (payType) {
                    0 -> launchAliPay(activity, orderData.pay_url, orderData.order_no.toString(),null, callback)
                    1 -> launchWxPay(activity, orderData.pay_url, orderData.order_no.toString(),null, callback)
                }
            } else {
                // Reached both when the server response is not successful and when the request
                // throws.
                callback.onProgress("订单创建失败")
            }
        }
    }

    private var loadingDialog: ProgressDialog? = null

    /**
     * 显示加载框并创建订单
     * @param activity 目标Activity
     * @param payType 支付方式（0 支付宝，1 微信）
     * @param orderInfo 商品信息
     * @param callback 订单创建回调
     */
    private fun showLoadingAndCreateOrder(
        activity: FragmentActivity,
        payType: Int,
        orderInfo: Item,
        callback: (Boolean, OrderData?) -> Unit
    ) {
        // The dialog is not cancelable, so it stays up until one of the dismiss calls below runs.
        val loadingDialog = ProgressDialog(activity).apply {
            setMessage("正在创建订单...")
            setCancelable(false)
            show()
        }

        CoroutineLauncher.launch(activity.lifecycleScope) {
            try {
                // Every payType other than 0 maps to "wxpay". For example, 1 and 2 both send
                // "wxpay".
                val payWay = if (payType == 0) "alipay" else "wxpay"
                val orderResponse = ApiClient.getService().createOrder(
                    CreateOrderReq(RequestInfo.getUserId(), 1, payWay, orderInfo._id)
                )

                // The dialog is dismissed before the callback runs, so it is already closed when
                // the payment SDK opens.
                loadingDialog.dismiss()

                if (orderResponse.isSuc() && orderResponse.data != null) {
                    callback(true, orderResponse.data)
                } else {
                    callback(false, null)
                }
            } catch (e: Exception) {
                // A network or parsing exception is reported the same way as a failed response:
                // (false, null).
                loadingDialog.dismiss()
                callback(false, null)
            }
        }
    }

    /**
     * 关闭加载框
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the field makes repeated calls do nothing after the first dismiss.
        loadingDialog = null
    }

    // ============================ Alipay ============================

    fun launchAliPay(
        activity: FragmentActivity,
        payUrl: String,oderNo:String,topicUuid: String?,
        callback: SwitchCallback
    ) {
        // The Alipay call runs inside the activity's lifecycleScope. Its result is read as a map
        // keyed by "resultStatus" and "memo".
        CoroutineLauncher.launch(activity.lifecycleScope) {
            try {
                AppLogger.log("orderData.pay_url ${payUrl}")
                val result = AliPay.pay(activity, payUrl)
                AppLogger.log("pay_url result: $result")
                // 9000, 8000 and any unlisted status start polling. 4000 reports the memo, and
                // 6001 only calls onDismiss without polling.
                when (result["resultStatus"]) {
                    "9000", "8000" -> {
                        // A non-null topicUuid selects the subscription-order poll instead of the
                        // plain order poll.
                        if (topicUuid != null) {
                            startPollingTopicOrderStatus(activity, topicUuid, oderNo, callback)
                        } else {
                            startPollingOrderStatus(activity,oderNo,callback)
                        }
                    }
                    "4000" -> {
                        callback.onProgress("支付失败：${result["memo"]}")
                    }
                    "6001" -> {
                        callback.onDismiss()
                    }
                    else -> {
                        // 其他状态也按结果未知处理，继续查询订单
                        if (topicUuid != null) {
                            startPollingTopicOrderStatus(activity, topicUuid, oderNo, callback)
                        } else {
                            startPollingOrderStatus(activity,oderNo,callback)
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures from the SDK call or from the logging around it, and shows the
                // exception message through onProgress.
                callback.onProgress("支付异常：${e.message}")
            }
        }
    }
    fun launchWxPay(
        activity: FragmentActivity,
        payUrl: String,oderNo:String,topicUuid: String?,
        callback: SwitchCallback
    ) {
        try {
            // For WeChat, payUrl must be a JSON object string. Any missing key makes getString
            // throw, and the catch below reports it.
            val json = JSONObject(payUrl)
            val api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
            val req = PayReq()
            req.appId = json.getString("appid")
            req.partnerId = json.getString("partnerid")
            req.prepayId = json.getString("prepayid")
            req.packageValue = json.getString("package")
            req.nonceStr = json.getString("noncestr")
            req.timeStamp = json.getString("timestamp")
            req.sign = json.getString("sign")

            // sendReq only tells whether the request was handed off. It does not confirm payment,
            // so polling still decides the outcome.
            val success = api.sendReq(req)
            if (success) {
                if (topicUuid!= null) {
                    startPollingTopicOrderStatus(activity, topicUuid, oderNo, callback)
                } else {
                    startPollingOrderStatus(activity,oderNo,callback)
                }
            } else {
                callback.onProgress("微信支付调起失败")
            }
        } catch (e: Exception) {
            callback.onProgress("微信支付异常：${e.message}")
        }
    }

    /**
     * 轮询订单状态
     */
    private fun startPollingOrderStatus(
        activity: FragmentActivity,
        orderNo: String,
        callback:SwitchCallback
    ) {
        // Stops any earlier poll and closes the loading dialog before starting a new poll.
        cancelPolling()
        val startTime = System.currentTimeMillis()
        pollJob = CoroutineLauncher.launch(activity.lifecycleScope) {
            while (isActive) {
                // The timeout is measured from startTime, not by counting loops. With 1-second
                // delays plus request time, this gives fewer than 180 queries before timing out.
                if (System.currentTimeMillis() - startTime > 180_000L) { // 180000 毫秒
                    dismissLoading()
                     callback.onLoaded("支付超时，请稍后在订单中心查看支付结果")
                    return@launch
                }
                try {
                    val resp = ApiClient.getService().getOrderStatus(orderNo)
                    // paid must be exactly true. A null data or a null paid keeps the poll going.
                    if (resp.isSuc() && resp.data?.paid == true) {
                        dismissLoading()
                        // A paid order is reported by passing orderNo to onFailed.
                        callback.onFailed(orderNo)
                        return@launch
                    }
                } catch (e: Exception) {
                    // 查询失败时继续轮询
                }
                // delay is a suspension point, so cancelling pollJob or ending the lifecycle scope
                // stops the loop here.
                delay(1000L) // 1 秒
            }
        }
    }

    /**
     * Works like startPollingOrderStatus but queries the subscription order for topicUuid.
     */
    private fun startPollingTopicOrderStatus(
        activity: FragmentActivity,
        topicUuid: String,
        orderNo: String,
        callback: SwitchCallback
    ) {
        cancelPolling()
        val startTime = System.currentTimeMillis()
        pollJob = CoroutineLauncher.launch(activity.lifecycleScope) {
            while (isActive) {
                if (System.currentTimeMillis() - startTime > 180_000L) { // 180000 毫秒
                    dismissLoading()
                    callback.onLoaded("支付超时，请稍后在订单中心查看支付结果")
                    return@launch
                }
                try {
                    val resp = ApiClient.getService().getSubscriptionOrder(topicUuid, orderNo)
                    // Here any non-null data in a successful response ends the poll; there is no
                    // paid flag to check.
                    if (resp.isSuc() && resp.data != null) {
                        dismissLoading()
                        callback.onFailed(orderNo)
                        return@launch
                    }
                } catch (e: Exception) {
                    // 查询失败时继续轮询
                }
                delay(1000L) // 1 秒
            }
        }
    }

    /**
     * Cancelling is idempotent: with no running job it only clears the field and the dialog.
     */
    private fun cancelPolling() {
        pollJob?.cancel()
        pollJob = null
        dismissLoading()
    }
}
