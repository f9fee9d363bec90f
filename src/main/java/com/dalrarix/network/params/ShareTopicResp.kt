/*
 * Serializable mutable holder in which the strings default to empty and the flags to false, so
 * every field except the nullable password always has a value.
 */
package com.dalrarix.network.params

import java.io.Serializable

/** The share settings of a topic. */
class ShareTopicResp : Serializable {
    var id: String = ""
    var url: String = ""
    var fullUrl: String = ""
    var owner: Boolean = false
    var active: Boolean = false
    var canEdit: Boolean = false
    var canDownload: Boolean = false
    var hideLeftMenu: Boolean = false
    var needVerifyPassword: Boolean = false
    var closeFilePermission: Boolean = false
    var noLoginCanVisit: Boolean = false
    var password: String? = null
}
