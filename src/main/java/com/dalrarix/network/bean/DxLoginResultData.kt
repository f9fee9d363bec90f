/*
 * Login payload: access code, auth code, operator type and Long expiry.
 */
package com.dalrarix.network.bean

data class DxLoginResultData(
    var accessCode: String,
    var authCode: String,
    var expiredTime: Long,
    var operatorType: String
)
