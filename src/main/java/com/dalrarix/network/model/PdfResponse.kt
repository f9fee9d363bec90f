/*
 * Response holding integer data, a code and a message, with errCode, errMsg and the mutable realIp
 * defaulted.
 */
package com.dalrarix.network.model

data class PdfResponse(
    val data: Int, val code: Int, val msg: String,
    val errCode: Int = 0, val errMsg:String = "",
    var realIp:String = ""
)
