/*
 * Holds a query and source id; sourceType defaults to CONVERSATION when omitted.
 */
package com.dalrarix.network.params

data class  RealtimeReq(
    val query: String,
    val sourceId: String,
    val sourceType: String = "CONVERSATION"
)
