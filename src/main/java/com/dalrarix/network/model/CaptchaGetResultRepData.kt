/*
 * Holds one captcha reply: the jigsaw and original images as base64 strings, a secret key, a token
 * and a result flag.
 */
package com.dalrarix.network.model

/**
 * Fields typed Any take a value of any kind, with no conversion.
 */
data class CaptchaGetResultRepData(
    var browserInfo: Any,
    var captchaFontSize: Any,
    var captchaFontType: Any,
    var captchaId: Any,
    var captchaOriginalPath: Any,
    var captchaType: Any,
    var captchaVerification: Any,
    var clientUid: Any,
    var jigsawImageBase64: String,
    var originalImageBase64: String,
    var point: Any,
    var pointJson: Any,
    var pointList: Any,
    var projectCode: Any,
    var result: Boolean,
    var secretKey: String,
    var token: String,
    var ts: Any,
    var wordList: Any
)
