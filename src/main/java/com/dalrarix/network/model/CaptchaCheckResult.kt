package com.dalrarix.network.model

/** The check of a slider position: repCode "0000" means it passed. */
data class CaptchaCheckResult(
    var repCode: String = "",
    var repMsg: String? = null,
    var repData: CaptchaGetResultRepData? = null,
    var success: Boolean = false,
)
