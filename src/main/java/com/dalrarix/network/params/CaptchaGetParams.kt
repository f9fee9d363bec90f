/*
 * Groups a captcha type, a client uid and a Long ts value.
 */
package com.dalrarix.network.params

data class CaptchaGetParams(
    val captchaType: String,
    val clientUid: String,
    val ts: Long
)
