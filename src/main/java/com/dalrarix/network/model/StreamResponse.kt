/*
 * Streamed response chunk whose fields are all nullable and default to null.
 */
package com.dalrarix.network.model

data class StreamResponse(
    val created: Long? = null,
    val model: String? = null,
    val id: String? = null,
    val choices: List<Choice>? = null
)
