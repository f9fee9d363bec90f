/*
 * Wraps a required list of result id strings, and nothing checks it for duplicates.
 */
package com.dalrarix.network.model

data class DeletePptPlaylistReqV3(
    val resultIds: List<String>,
)
