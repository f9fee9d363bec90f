/*
 * Carries a document id and a name as one upload request.
 */
package com.dalrarix.network.params

data class SystemUploadReq(
    val docId: String,
    val name: String
)
