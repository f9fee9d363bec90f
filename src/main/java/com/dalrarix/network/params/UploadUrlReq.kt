/*
 * Request body with a single URL field; two instances are equal when their URLs match.
 */
package com.dalrarix.network.params

data class UploadUrlReq(
    val url: String
)
