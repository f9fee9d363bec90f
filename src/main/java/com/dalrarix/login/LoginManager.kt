package com.dalrarix.login

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.network.model.User

/**
 * 登录: signs the user in when needed; [callback] gets (true, user) at once when already signed
 * in, else the outcome of the sign-in (LoginUtil.checkLogin).
 */
object LoginManager {
    fun login(activity: FragmentActivity, callback: (Boolean, User?) -> Unit) {
        if (UserServiceProvider.isLogin()) {
            callback(true, UserServiceProvider.getUserInfo())
        } else {
            LoginUtil.checkLogin(activity, callback)
        }
    }
}

/** The home screen's sign-in gate: LoginUtil.checkLogin. */
typealias LoginCheckHandler = LoginUtil
