/*
 * Pairs a User token with a UserResult; its other three properties are fixed constants.
 */
package com.dalrarix.network.bean

import com.dalrarix.network.model.User
import com.dalrarix.network.model.UserResult

data class AccountWrapper(val token: User, val userInfo: UserResult) {
    val isInit = true
    val timeStamp: String = ""
    val projectId: String = ""
}
