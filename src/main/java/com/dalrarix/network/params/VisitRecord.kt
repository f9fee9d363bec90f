package com.dalrarix.network.params

import java.io.Serializable

/** When the user last visited a topic. */
class VisitRecord : Serializable {
    var lastVisitTime: String? = null
    var count: Int = 0
    var visitCount: Int = 0
    var searchCount: Int = 0
}
