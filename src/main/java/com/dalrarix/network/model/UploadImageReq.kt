/*
 * Image upload request; acl defaults to "read" and src to empty when omitted.
 */
package com.dalrarix.network.model

data class UploadImageReq(
    val data: String,
    val acl: String = "read",
    val src: String = ""
)
