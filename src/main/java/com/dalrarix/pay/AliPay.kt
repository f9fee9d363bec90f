/*
 * Runs an Alipay order string through the SDK's blocking PayTask.payV2 on the IO dispatcher, so
 * the calling coroutine suspends instead of blocking the main thread.
 */
package com.dalrarix.pay

import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 功能：支付宝支付
 */

object AliPay {
    suspend fun pay(
        activity: FragmentActivity,
        orderInfo: String,
        showLoading: Boolean = true
    ): MutableMap<String, String> {
        return withContext(Dispatchers.IO) {
            val aliPay = PayTask(activity)
            return@withContext aliPay.payV2(orderInfo, showLoading)
        }
    }
}
