/*
 * Runs an Alipay payment for the order, then fetches the user's info, saves it when present, sends
 * "pay_success" to the page and reports the payment result as JSON.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.network.event.reportEvent
import com.dalrarix.pay.AliPay
import api.ApiClient
import logging.AppLogger

internal suspend fun aliPayResultCoroutine(activity: CommonWebViewActivity, orderInfo: String) {
    AppLogger.log("orderData.pay_url $orderInfo")
    val result = AliPay.pay(activity, orderInfo)

    val wxInfo = ApiClient.getApi().getMyInfo()
    // Only a non-null data replaces the stored user.
    if (null != wxInfo.data) {
        UserServiceProvider.saveUserInfo(wxInfo.data?.user)
    }
    activity.notifyPageEvent("pay_success")
    reportEvent("payResult", mapOf("type" to "aliPay", "result" to GsonExt.createGson(true).toJson(result)))
}
