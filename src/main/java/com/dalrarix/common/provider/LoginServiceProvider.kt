package com.dalrarix.common.provider

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 登录入口 for the modules that can't see the login module: the sign-in state and the way to the
 * login screen (login.loginview.LoginActivity, opened by name).
 */
object LoginServiceProvider {

    const val LOGIN_ACTIVITY = "com.dalrarix.login.loginview.LoginActivity"

    /** Extra of the login screen: "" plain sign-in, "bind" binding a phone to a WeChat account. */
    const val EXTRA_LOGIN_TYPE = "login_type"

    /** True while a user is signed in. */
    val isLogin: Boolean
        @JvmName("isLoginValue") get() = isLogin()

    fun isLogin(): Boolean = UserServiceProvider.isLogin()

    /** Opens the login screen; [loginType] as [EXTRA_LOGIN_TYPE]. */
    fun login(context: Context, loginType: String = "") {
        val intent = Intent().setClassName(context, LOGIN_ACTIVITY).putExtra(EXTRA_LOGIN_TYPE, loginType)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
