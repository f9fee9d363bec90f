package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.User

class LoginResultCallback(private val onSuccess: (() -> Unit)?) : (Boolean, User?) -> Unit {
    fun onLoginResult(success: Boolean, user: User?) {
        // Only success with a non-null user calls onSuccess; a null onSuccess does nothing.
        if (success && user != null) {
            onSuccess?.invoke()
        }
    }

    override fun invoke(success: Boolean, user: User?) {
        onLoginResult(success, user)
    }
}
