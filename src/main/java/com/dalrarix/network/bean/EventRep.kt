package com.dalrarix.network.bean

class EventRep {
    var errCode: Int = 0
    var errMsg: String = ""
}
