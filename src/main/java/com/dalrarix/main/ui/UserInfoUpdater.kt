/*
 * Runs a single suspend call to UserServiceProvider.updateUserInfo.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.provider.UserServiceProvider

/**
 * 通过 [UserServiceProvider] 更新用户信息的协程。
 */
class UserInfoUpdater {
    suspend fun run() {
        UserServiceProvider.updateUserInfo()
    }
}
