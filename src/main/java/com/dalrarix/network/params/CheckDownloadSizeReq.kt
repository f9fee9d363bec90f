/*
 * Request body that wraps a list of string ids.
 */
package com.dalrarix.network.params

data class CheckDownloadSizeReq(
    val ids: List<String>
)
