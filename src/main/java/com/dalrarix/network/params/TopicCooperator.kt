/*
 * Mutable record whose fields all default to empty or zero values.
 */
package com.dalrarix.network.params

class TopicCooperator {
    var permissionType = 0
    var id: String = ""
    var uid: String = ""
    var userName: String = ""
    var headImgUrl: String = ""
}
