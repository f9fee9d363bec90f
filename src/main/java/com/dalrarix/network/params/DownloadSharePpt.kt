/*
 * Mutable share fields that default to empty strings and false, so it can be built with no
 * arguments.
 */
package com.dalrarix.network.params

data class DownloadSharePpt(
    var shareUid: String = "",
    var shareUrl: String = "",
    var downloadFree: Boolean = false
)
