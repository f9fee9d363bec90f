package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.User

internal class LoginResultCallback(private val activity: CommonWebViewActivity, private val callbackId: String) {
    fun onLoginResult(success: Boolean, user: User?) {
        if (success) {
            // Cookies are synced before the page hears login_success.
            activity.syncCookies()
            activity.notifyPageEvent("login_success")
        } else {
            activity.notifyPageEvent("refresh")
        }
        // The callback always fires with the login result, success or not.
        activity.sendCallback(callbackId, "login", success)
    }
}
