/*
 * Request body naming the source and destination for a PPT playlist swap.
 */
package com.dalrarix.network.model

data class SwapPptPlaylistReq(
    val source: String,
    val destination: String
)
