package com.dalrarix.main.utils

import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.dialog.UpgradeAccountDialog
import config.AppUrls
import logging.AppLogger

/** The "points used up" prompt: buying points opens the points tab of the membership page. */
object RechargeHelper {
    fun showRecharge(activity: FragmentActivity, usage: String, onResult: () -> Unit) {
        AppLogger.logInfo("recharge prompt, usage $usage")
        UpgradeAccountDialog(activity, true, {
            CommonWebViewActivity.start(activity, AppUrls.getMembershipUrl() + "&tab=points&disableTab=membership", "")
            onResult()
        }, onResult).show()
    }
}
