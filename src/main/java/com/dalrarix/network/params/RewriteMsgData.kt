/*
 * One message made of text content and a role string; neither may be null.
 */
package com.dalrarix.network.params

data class RewriteMsgData(
    val content: String,
    val role: String,
)
