/*
 * Requires a resultId, while query is optional and defaults to null.
 */
package com.dalrarix.network.params

data class CitationReq(
    val resultId: String,
    val query: String? = null
)
