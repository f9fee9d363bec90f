/*
 * Image upload result carrying src and key, declared as a BaseFlatResponse subclass.
 */
package com.dalrarix.network.model

data class UploadImageResp(
    val src: String,
    val key: String,
) : BaseFlatResponse()
