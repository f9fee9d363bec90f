package com.dalrarix.network.model

/** The slider captcha: repCode "0000" means repData holds it. */
data class CaptchaGetResult(
    var repCode: String = "",
    var repMsg: String? = null,
    var repData: CaptchaGetResultRepData? = null,
    var success: Boolean = false,
)
