package com.dalrarix.network.model

/** The floating assistant's switches from the app config. */
class FloatingSetting {
    var enable: Boolean = false
    var showTimes: Int = 0
}
