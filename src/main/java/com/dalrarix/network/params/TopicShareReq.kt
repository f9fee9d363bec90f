/*
 * Data class that defaults to active, with editing and downloading off and no password.
 */
package com.dalrarix.network.params

data class TopicShareReq(
    var active: Boolean = true,
    var canEdit: Boolean = false,
    var canDownload: Boolean = false,
    var password: String? = null,
)
