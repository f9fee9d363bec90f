/*
 * Three required strings plus an optional nullable size that defaults to null.
 */
package com.dalrarix.network.params

data class MovePdfReq(
    val docId: String,
    val name: String,
    val fileType: String,
    val size: Long? = null
)
