/*
 * Request body that wraps a list of string ids.
 */
package com.dalrarix.network.params

data class BatchDownloadReq(
    val ids: List<String>
)
