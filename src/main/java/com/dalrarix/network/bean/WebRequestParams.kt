/*
 * Bundles a request id, method, URL and untyped params for one web request.
 */
package com.dalrarix.network.bean

data class WebRequestParams(
    val requestID: String,
    val method: String,
    val url: String,
    val params: Any?
)
