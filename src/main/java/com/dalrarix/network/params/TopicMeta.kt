/*
 * Mutable topic record with a new-content flag and member count; times stay unparsed strings.
 */
package com.dalrarix.network.params

class TopicMeta {
    var hasNew: Boolean = false
    var newMembers: Int = 0
    var id: String = ""
    var topicId: String = ""
    var uid: String = ""
    var createTime: String = ""
    var updateTime: String = ""
}
