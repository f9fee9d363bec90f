package com.dalrarix.network.params

import java.io.Serializable

/** A chat of a topic, as the history lists it. */
class Conversation : Serializable {
    var id: String = ""
    var title: String = ""
    var sourceId: String? = null
    var createTime: String? = null
    var updateTime: String? = null
}
