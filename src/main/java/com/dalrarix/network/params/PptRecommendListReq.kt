/*
 * Holds a document id and a noCover flag, which defaults to true.
 */
package com.dalrarix.network.params

data class PptRecommendListReq(
    val docId: String,
    val noCover: Boolean = true
)
