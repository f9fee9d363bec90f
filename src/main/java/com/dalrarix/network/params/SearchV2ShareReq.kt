/*
 * Wraps one leafNodeId string, the only field of this request.
 */
package com.dalrarix.network.params

data class SearchV2ShareReq(
    val leafNodeId: String,
)
