package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider

/**
 * 获取并保存用户信息
 */
suspend fun CommonWebViewActivity.saveUserInfoCoroutine() {
    val response = ApiClient.api.getMyInfo()
    val currentUser = response.data
    // Null data leaves the saved user info untouched.
    if (currentUser!=null) {
        UserServiceProvider.saveUserInfo(currentUser.user)
    }
}

/** The same reload of the signed-in user's info, for callers outside the web page. */
suspend fun SaveUserInfoCoroutine() {
    ApiClient.api.getMyInfo().data?.let { UserServiceProvider.saveUserInfo(it.user) }
}
