/*
 * Wraps one url string, the only field of this request.
 */
package com.dalrarix.network.params

data class SearchPptShareReq(
    val url: String,
)
