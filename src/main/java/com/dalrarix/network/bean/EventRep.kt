package com.dalrarix.network.bean

class EventRep {
    var errCode: Int = 0
    var errMsg: String = ""
    /** The tracked events still stored on the device (handed to a web page). */
    var events: List<EventReqDt>? = null
}
