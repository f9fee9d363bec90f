/*
 * Pairs a result id with a query string; neither may be null.
 */
package com.dalrarix.network.params

data class RecommendAiVideoAdRequest(
    val resultId: String,
    val query: String,
)
