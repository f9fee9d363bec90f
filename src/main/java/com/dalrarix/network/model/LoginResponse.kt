package com.dalrarix.network.model

/**
 * errCode and errMsg have defaults, and realIp is mutable so it can be set after construction.
 */
data class LoginResponse(
    val data: Boolean?,
    val code: Int,
    val msg: String,
    val errCode: Int = 0,
    val errMsg: String = "",
    var realIp: String = ""
)
