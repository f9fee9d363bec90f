/*
 * Mutable login fields; all except login_by are nullable and default to null.
 */
package com.dalrarix.network.params

data class LoginParams(
    var login_by :LoginBy,
    var phone: String? = null,
    var sms_code :Int? = null,
    var account: String? = null,
    var pwd: String? = null,
    var code: String? = null
)
