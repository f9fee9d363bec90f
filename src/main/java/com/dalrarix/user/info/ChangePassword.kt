package com.dalrarix.user.info

import api.ApiClient
import com.dalrarix.network.model.ModifyPasswordReq
import logging.AppLogger

/**
 * Saves the new password when [pair] says it passed the rules (first) — the second is the
 * password — and closes the change screen with the outcome.
 */
suspend fun checkAndChangePassword(activity: ChangeInfoActivity, pair: Pair<Boolean, String>) {
    if (!pair.first) return
    activity.showLoading()
    val (ok, msg) = try {
        val response = ApiClient.getService().changePassword(ModifyPasswordReq(pair.second))
        (response.errCode == 0) to response.errMsg
    } catch (e: Exception) {
        AppLogger.error("change password failed", e)
        false to ""
    }
    activity.dismissLoading()
    activity.finishWithResult(if (ok) "" else msg.orEmpty(), ok)
}
