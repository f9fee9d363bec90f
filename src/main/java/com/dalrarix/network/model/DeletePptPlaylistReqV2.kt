/*
 * Wraps one required list of id strings that has no default value.
 */
package com.dalrarix.network.model

data class DeletePptPlaylistReqV2(
    val recentIds: List<String>//最近播放的id
)
