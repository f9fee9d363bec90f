package com.dalrarix.network.params

/**
 * outlines is a list here, while PptPrepareResp carries outlines as one String.
 */
data class PptPrepareReq(
    val id: String,
    val theme: String?,
    val outlines: List<String>,
    val imgStyle: String? = null,
) {
    /** A theme or an image style: exactly one of the two is set. */
    constructor(id: String, outlines: List<String>, theme: String?, imgStyle: String?) : this(id, theme, outlines, imgStyle)
}
