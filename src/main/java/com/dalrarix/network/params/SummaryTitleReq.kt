/*
 * Request body carrying text for a summary title, with an optional language.
 */
package com.dalrarix.network.params

data class SummaryTitleReq(
    val text: String,
    val lang: String? = null
)
