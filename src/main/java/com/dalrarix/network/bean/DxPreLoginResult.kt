/*
 * Pre-login response envelope wrapping DxPreLoginResultData with result, message and request id.
 */
package com.dalrarix.network.bean

data class DxPreLoginResult(
    var data: DxPreLoginResultData,
    var msg: String,
    var reqId: String,
    var result: Int,
)
