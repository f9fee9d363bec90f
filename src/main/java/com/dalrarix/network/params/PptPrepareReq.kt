package com.dalrarix.network.params

/**
 * outlines is a list here, while PptPrepareResp carries outlines as one String.
 */
data class PptPrepareReq(
    val id: String,
    val theme: String,
    val outlines: List<String>,
)
