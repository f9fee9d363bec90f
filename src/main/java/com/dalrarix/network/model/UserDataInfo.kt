/*
 * Carries errCode and errMsg, plus nullable data and nullable access-token code and message.
 */
package com.dalrarix.network.model

data class UserDataInfo(
    val errCode: Int,
    val errMsg: String,
    val data: UserData?,
    val accessTokenCode: String?,
    val accessTokenMsg: String?
)
