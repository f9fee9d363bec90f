/*
 * Wraps a required list of chapter id strings, and an empty list is accepted.
 */
package com.dalrarix.network.model

data class DeletePptPlaylistReq(
    val chapterIds: List<String>,
)
