package com.dalrarix.network.response

data class BaseResponse<T>(
    val data: T,
    val errCode: Int = 0,
    val errMsg: String = "",
    var realIp: String? = null,
    var code: Int = 0,
    var msg: String = ""
) {
    val isCodeSuc: Boolean
        get() = errCode == 0

    /**
     * Success needs both a zero errCode and non-null data; isCodeSuc checks only the code.
     */
    val isSuc: Boolean
        get() = isCodeSuc && data != null

    val isFailed: Boolean
        get() = errCode != 0

    val isLoginFailed: Boolean
        get() = code != 0

}
