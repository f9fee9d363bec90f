package com.dalrarix.network.bean

/** An event as kept locally: its name, time (seconds) and JSON parameters. */
class EventReqDt {
    var eventName: String = ""
    var createTime: Long = 0L
    var params: String = ""
}
