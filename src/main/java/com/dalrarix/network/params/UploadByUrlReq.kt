/*
 * Request body holding one URL; data-class equality compares only that string.
 */
package com.dalrarix.network.params

data class UploadByUrlReq(
    val url: String
)
