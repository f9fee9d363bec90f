package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.PaymentManager

internal fun payOrderCoroutine(activity: CommonWebViewActivity, orderInfo: String, orderNo: String) {
    // Starts WeChat pay. The outcome comes back through PayStatusCallback, not through a return
    // value.
    PaymentManager.getInstance().launchWxPay(activity, orderInfo, orderNo, null, PayStatusCallback(activity))
}
