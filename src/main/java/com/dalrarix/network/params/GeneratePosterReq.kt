/*
 * Request body that carries only a query string.
 */
package com.dalrarix.network.params

data class GeneratePosterReq(
    val query: String
)
