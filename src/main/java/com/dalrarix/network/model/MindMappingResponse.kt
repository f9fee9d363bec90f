/*
 * Response with a nullable data string, code, message, error fields and a mutable realIp.
 */
package com.dalrarix.network.model

data class MindMappingResponse(
    val data: String?,
    val code: Int,
    val msg: String,
    val errCode: Int = 0,
    val errMsg: String = "",
    var realIp: String = ""
)
