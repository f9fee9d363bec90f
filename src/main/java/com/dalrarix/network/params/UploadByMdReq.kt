package com.dalrarix.network.params

/**
 * Request body carrying markdown text; nothing here rejects empty content.
 */
data class UploadByMdReq(
    val markdown: String,
) {
    /** A titled note: the title becomes the markdown's heading. */
    constructor(title: String, text: String) : this("# $title\n\n$text")
}
