package com.dalrarix.network.params

/**
 * @Description: 校验密码
 */
data class VerifyPasswordReq(
    val id: String,
    val pwd: String,
    val shareKey: String? = null
)
