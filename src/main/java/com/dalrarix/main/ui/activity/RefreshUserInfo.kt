/*
 * Waits 300 ms, fetches the current user's info from the API and saves that user only when the
 * response carries data.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import kotlinx.coroutines.delay

private suspend fun refreshUserInfo() {
    delay(300)
    val userData = ApiClient.api.getMyInfo()
    if (userData.data != null) {
        val userInfo = userData.data?.user
        UserServiceProvider.saveUserInfo(userInfo)
    }
}
