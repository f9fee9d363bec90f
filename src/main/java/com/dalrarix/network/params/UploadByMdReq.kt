package com.dalrarix.network.params

/**
 * Request body carrying markdown text; nothing here rejects empty content.
 */
data class UploadByMdReq(
    val markdown: String,
)
