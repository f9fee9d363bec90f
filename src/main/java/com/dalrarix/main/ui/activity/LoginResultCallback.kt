/*
 * Adapts a sign-in result either to a web page or to a plain callback. With an activity, success
 * syncs cookies and sends login_success, failure sends refresh, and either way the "login"
 * callback gets the flag while user is ignored. Without an activity, the stored onSuccess is the
 * only effect.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.User

internal class LoginResultCallback(private val activity: CommonWebViewActivity?, private val callbackId: String) : (Boolean, User?) -> Unit {
    private var onSuccess: (() -> Unit)? = null

    /** A sign-in with no web page to tell: only success with a non-null user calls onSuccess. */
    constructor(onSuccess: (() -> Unit)?) : this(null, "") {
        this.onSuccess = onSuccess
    }

    override fun invoke(success: Boolean, user: User?) {
        onLoginResult(success, user)
    }

    fun onLoginResult(success: Boolean, user: User?) {
        val activity = activity ?: run {
            if (success && user != null) onSuccess?.invoke()
            return
        }
        if (success) {
            activity.syncCookies()
            activity.notifyPageEvent("login_success")
        } else {
            activity.notifyPageEvent("refresh")
        }
        activity.sendCallback(callbackId, "login", success)
    }
}
