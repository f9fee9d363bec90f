/*
 * Callback for login changes: when the user is logged in and the user object is non-null, it
 * launches DelayedRefreshCoroutine in the activity's lifecycleScope, which shows the pay dialog
 * after 300 ms.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.model.User
import coroutine.launchInScope

// 用户登录观察者类
internal class UserLoginObserver(private val activity: TopicManageActivity) : (Boolean, User?) -> Unit {
    fun onLoginChanged(isLogin: Boolean, user: User?) {
        if (isLogin && user != null) {
            launchInScope(activity.lifecycleScope) { activity.DelayedRefreshCoroutine() }
        }
    }

    override fun invoke(isLogin: Boolean, user: User?) = onLoginChanged(isLogin, user)
}
