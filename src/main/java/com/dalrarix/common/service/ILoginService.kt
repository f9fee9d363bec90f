package com.dalrarix.common.service

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * 登录服务：what the login module offers the others (implemented by login.service.LoginService,
 * route "/login/service/login").
 */
interface ILoginService {

    /** Called once when the service is created. */
    fun init(context: Context)

    /** True while a user is signed in. */
    fun isLogin(): Boolean

    /**
     * Signs the user out on the server, then opens the login screen. [observer] gets false when
     * the sign-out went through; a failure is shown as a toast and ends there. With a
     * [lifecycleOwner] the call is cancelled when it is destroyed.
     */
    fun logout(context: Context, lifecycleOwner: LifecycleOwner?, observer: Observer<Boolean>)
}
