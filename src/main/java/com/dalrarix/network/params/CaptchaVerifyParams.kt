/*
 * Holds a verification string and an integer client type, while phone, realIp and liftLockdown may
 * be null.
 */
package com.dalrarix.network.params

data class CaptchaVerifyParams(
    val captchaVerification: String,
    val clientType: Int,
    val phone: String?,
    val realIp: String?,
    val liftLockdown: Boolean?
)
