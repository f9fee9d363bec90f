package com.dalrarix.network.bean

/** The operator's pre-login answer: the masked number and its access code. */
data class DxPreLoginResultData(
    var accessCode: String = "",
    var number: String = "",
    var operatorType: String = "",
    var expiredTime: Long = 0,
)
