/*
 * Login callback that runs block only when the login succeeded, a user came back and doAfterLogin
 * is true; otherwise it does nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.User

internal class LoginResultHandler(
    private val doAfterLogin: Boolean,
    private val block: () -> Unit,
) : (Boolean, User?) -> Unit {
    override fun invoke(success: Boolean, user: User?) {
        if (success && user != null && doAfterLogin) block()
    }
}
