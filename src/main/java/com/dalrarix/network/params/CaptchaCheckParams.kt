/*
 * Groups a captcha type, a pointJson string and a token, all required.
 */
package com.dalrarix.network.params

data class CaptchaCheckParams(
    val captchaType: String,
    val pointJson: String,
    val token: String
)
