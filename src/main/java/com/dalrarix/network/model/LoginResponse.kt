package com.dalrarix.network.model

/**
 * errCode and errMsg have defaults, and realIp is mutable so it can be set after construction.
 */
data class LoginResponse(
    val data: Boolean? = null,
    val code: Int = 0,
    val msg: String = "",
    val errCode: Int = 0,
    val errMsg: String = "",
    var realIp: String = "",
    /** Set on the answers a view model builds itself from a failed call. */
    val isError: Boolean = false
)
