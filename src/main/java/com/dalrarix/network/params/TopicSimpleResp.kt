/*
 * Mutable topic summary with defaults on every field, so it can be built empty and filled later.
 */
package com.dalrarix.network.params

class TopicSimpleResp {
    var isGroup: Boolean = false
    var readOnly: Boolean = false
    var share: Boolean = false
    var sortIndex: Int = 0
    var dirRootId: String = ""
    var id: String = ""
    var name: String = ""
    var topicId: String = ""
}
