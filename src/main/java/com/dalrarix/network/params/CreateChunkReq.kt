/*
 * Immutable request describing a chunk by its content type, type, name and a size held as Long.
 */
package com.dalrarix.network.params

data class CreateChunkReq(
    val contentType: String,
    val type: String,
    val name: String,
    val size: Long
)
